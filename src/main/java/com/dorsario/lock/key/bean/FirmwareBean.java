/*
 * Holds firmware update information read by Gson from short JSON keys and passed between
 * components as a Parcelable.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FirmwareBean implements Parcelable {

  /**
   * Gson builds the object through the no-arg constructor, so this keeps its false default when
   * the "I" key is absent.
   */
  @SerializedName("I")
  public boolean isUpdate = false; // 固件是否升级

  @SerializedName("M")
  public String md5; // 固件生成的MD5值

  @SerializedName("T")
  public int fileType;  // 固件文件类型

  @SerializedName("Uc")
  public String updateCode;  // 固件升级代码

  @SerializedName("Da")
  public String downloadAddress; // 固件下载地址

  @SerializedName("Ha")
  public String htmlAddress; // 固件升级指南地址


  public FirmwareBean() {
  }

  /**
   * Reads in writeToParcel's order; isUpdate travels as one byte, 1 for true and 0 for false.
   */
  protected FirmwareBean(Parcel in) {
    isUpdate = in.readByte() != 0;
    md5 = in.readString();
    fileType = in.readInt();
    updateCode = in.readString();
    downloadAddress = in.readString();
    htmlAddress = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (isUpdate ? 1 : 0));
    dest.writeString(md5);
    dest.writeInt(fileType);
    dest.writeString(updateCode);
    dest.writeString(downloadAddress);
    dest.writeString(htmlAddress);
  }

  /**
   * Android uses this to recreate instances and arrays from a Parcel.
   */
  public static final Creator<FirmwareBean> CREATOR = new Creator<FirmwareBean>() {
    @Override
    public FirmwareBean createFromParcel(Parcel in) {
      return new FirmwareBean(in);
    }

    @Override
    public FirmwareBean[] newArray(int size) {
      return new FirmwareBean[size];
    }
  };
}
