/*
 * Gson-mapped check-in record with a sign time and a name, both kept as strings and parcelable for
 * passing between components.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckInBean implements Parcelable {


    @SerializedName("SignTime")
    public String signTime;
    @SerializedName("Name")
    public String name;

    /**
     * Fields are read in the same order writeToParcel writes them. Because both are strings, a
     * mismatch would not fail; it would silently swap time and name.
     */
    protected CheckInBean(Parcel in) {
        signTime = in.readString();
        name = in.readString();
    }

    public static final Creator<CheckInBean> CREATOR = new Creator<CheckInBean>() {
        @Override
        public CheckInBean createFromParcel(Parcel in) {
            return new CheckInBean(in);
        }

        @Override
        public CheckInBean[] newArray(int size) {
            return new CheckInBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signTime);
        dest.writeString(name);
    }
}
