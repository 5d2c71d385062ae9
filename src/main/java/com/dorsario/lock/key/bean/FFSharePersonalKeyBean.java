/*
 * Holds a personal key shared to the user, read by Gson from the keys in each SerializedName
 * annotation and passed between components as a Parcelable made of six string fields.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 分享的个人钥匙
 *
 */
public class FFSharePersonalKeyBean implements Parcelable {

  // 锁类型
  @SerializedName("LockType")
  public String lockType;

  // 锁的别名
  @SerializedName("Alias")
  public String alias;

  // 蓝牙地址
  @SerializedName("Mac")
  public String mac;

  // 钥匙密钥
  @SerializedName("keySecret")
  public String cipher;

  @SerializedName("LockCode")
  public String lockCode;

  // 用户ID
  @SerializedName("UserId")
  public String userId;

  public FFSharePersonalKeyBean() {
  }

  /**
   * Reads the six strings in exactly the order writeToParcel writes them. Because every field is a
   * String, a mismatched order would not fail; it would silently swap the values.
   */
  protected FFSharePersonalKeyBean(Parcel in) {
    lockType = in.readString();
    alias = in.readString();
    mac = in.readString();
    cipher = in.readString();
    lockCode = in.readString();
    userId = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(lockType);
    dest.writeString(alias);
    dest.writeString(mac);
    dest.writeString(cipher);
    dest.writeString(lockCode);
    dest.writeString(userId);
  }

  /**
   * Android uses this to rebuild instances and arrays of this type from a Parcel.
   */
  public static final Creator<FFSharePersonalKeyBean> CREATOR = new Creator<FFSharePersonalKeyBean>() {
    @Override
    public FFSharePersonalKeyBean createFromParcel(Parcel in) {
      return new FFSharePersonalKeyBean(in);
    }

    @Override
    public FFSharePersonalKeyBean[] newArray(int size) {
      return new FFSharePersonalKeyBean[size];
    }
  };
}
