/*
 * Holds the server's description of an app update under short JSON keys and moves it between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the eight fields in
 * the same order, with the boolean packed into a single byte.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 表示服务器app版本的更新详情
 * 相关字段请参考服务器
 */
public class VersionUpdateBean implements Parcelable {

  @SerializedName("Cv")
  public String currentVersion;

  /**
   * Starts as false unless the JSON carries "I". In the parcel it is one byte, 1 for true and 0
   * for false.
   */
  @SerializedName("I")
  public boolean isUpdate = false;

  @SerializedName("M")
  public String md5;

  @SerializedName("T")
  public int fileType;

  @SerializedName("Uc")
  public String updateCode;

  @SerializedName("Da")
  public String downloadAddress;

  @SerializedName("Ha")
  public String htmlAddress;

  @SerializedName("Description")
  public String description;

  /**
   * Creates an instance with the field defaults: isUpdate false, fileType 0 and every string null.
   */
  public VersionUpdateBean() {
  }

  protected VersionUpdateBean(Parcel in) {
    currentVersion = in.readString();
    // Any nonzero byte reads back as true; writeToParcel only ever writes 1 or 0.
    isUpdate = in.readByte() != 0;
    md5 = in.readString();
    fileType = in.readInt();
    updateCode = in.readString();
    downloadAddress = in.readString();
    htmlAddress = in.readString();
    description = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(currentVersion);
    dest.writeByte((byte) (isUpdate ? 1 : 0));
    dest.writeString(md5);
    dest.writeInt(fileType);
    dest.writeString(updateCode);
    dest.writeString(downloadAddress);
    dest.writeString(htmlAddress);
    dest.writeString(description);
  }

  public static final Creator<VersionUpdateBean> CREATOR = new Creator<VersionUpdateBean>() {
    @Override
    public VersionUpdateBean createFromParcel(Parcel in) {
      return new VersionUpdateBean(in);
    }

    @Override
    public VersionUpdateBean[] newArray(int size) {
      return new VersionUpdateBean[size];
    }
  };
}
