/*
 * Holds one application record, filled by Gson from the JSON keys named in each SerializedName
 * annotation and passed between Android components as a Parcelable.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/***
 * 申请情况
 *
 */
public class ApplyBean implements Parcelable {

  @SerializedName("Id")
  public String id;

  @SerializedName("CreateTime")
  public long createTime;

  @SerializedName("VillageName")
  public String villageName;

  @SerializedName("StateName")
  public String stateName;

  @SerializedName("State")
  public int state;

  public ApplyBean() {
  }

  /**
   * Reads the fields in the same order writeToParcel writes them: id, createTime, villageName,
   * stateName, state. Changing one order without the other mixes up the values.
   */
  protected ApplyBean(Parcel in) {
    id = in.readString();
    createTime = in.readLong();
    villageName = in.readString();
    stateName = in.readString();
    state = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android uses this to rebuild instances and arrays from a Parcel.
   */
  public static final Creator<ApplyBean> CREATOR = new Creator<ApplyBean>() {
    @Override
    public ApplyBean createFromParcel(Parcel in) {
      return new ApplyBean(in);
    }

    @Override
    public ApplyBean[] newArray(int size) {
      return new ApplyBean[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeLong(createTime);
    dest.writeString(villageName);
    dest.writeString(stateName);
    dest.writeInt(state);
  }
}
