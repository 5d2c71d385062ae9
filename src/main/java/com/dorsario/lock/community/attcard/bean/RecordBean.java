/*
 * Gson-mapped complaint record with a description and a date-time string, parcelable for passing
 * between components.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecordBean implements Parcelable {


    @SerializedName("ComplainDesc")
    public String complainDesc;
    @SerializedName("ComplainDateTime")
    public String complainDateTime;

    /**
     * Read order must match writeToParcel: description first, then date-time. Both are strings, so
     * a swap would go unnoticed.
     */
    protected RecordBean(Parcel in) {
        complainDesc = in.readString();
        complainDateTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(complainDesc);
        dest.writeString(complainDateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordBean> CREATOR = new Creator<RecordBean>() {
        @Override
        public RecordBean createFromParcel(Parcel in) {
            return new RecordBean(in);
        }

        @Override
        public RecordBean[] newArray(int size) {
            return new RecordBean[size];
        }
    };
}
