/*
 * Carries a single token string, read from the JSON key "SmoToken", and passes it between Android
 * components as a Parcelable whose parcel holds just that one string.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetSmTokenBean implements Parcelable {
    @SerializedName("SmoToken")
    public String SmToken;


    /**
     * The parcel constructor is protected, so outside this class and package a parcelled instance
     * is rebuilt through CREATOR.
     */
    protected GetSmTokenBean(Parcel in) {
        SmToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SmToken);
    }

    public static final Creator<GetSmTokenBean> CREATOR = new Creator<GetSmTokenBean>() {
        @Override
        public GetSmTokenBean createFromParcel(Parcel in) {
            return new GetSmTokenBean(in);
        }

        @Override
        public GetSmTokenBean[] newArray(int size) {
            return new GetSmTokenBean[size];
        }
    };
}
