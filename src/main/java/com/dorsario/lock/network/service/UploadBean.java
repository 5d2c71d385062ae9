/*
 * Holds two strings that Gson fills from the JSON keys FileUrl and FileKey. Parcelable lets the
 * bean pass between Android components.
 */
package com.dorsario.lock.network.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadBean implements Parcelable {

    @SerializedName("FileUrl")
    public String fileUrl;

    @SerializedName("FileKey")
    public String fileKey;

    public UploadBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes, fileUrl then fileKey. Changing one order
     * without the other would swap the two values.
     */
    protected UploadBean(Parcel in) {
        fileUrl = in.readString();
        fileKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileUrl);
        dest.writeString(fileKey);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UploadBean> CREATOR = new Creator<UploadBean>() {
        @Override
        public UploadBean createFromParcel(Parcel source) {
            return new UploadBean(source);
        }

        @Override
        public UploadBean[] newArray(int size) {
            return new UploadBean[size];
        }
    };

    @Override
    public String toString() {
        return "UploadBean{" +
                "fileUrl='" + fileUrl + '\'' +
                ", fileKey='" + fileKey + '\'' +
                '}';
    }
}
