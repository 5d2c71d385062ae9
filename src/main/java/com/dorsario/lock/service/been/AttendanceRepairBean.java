/*
 * Wraps the single Id value of a repair response, which Gson maps from the JSON key Id, and
 * parcels it as one string.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 补卡返回Bean
 */
public class AttendanceRepairBean implements Parcelable {
    @SerializedName("Id")
    private String id;

    /**
     * Reads the one string that writeToParcel writes, so a null id is written and read back as
     * null.
     */
    protected AttendanceRepairBean(Parcel in) {
        id = in.readString();
    }

    public static final Creator<AttendanceRepairBean> CREATOR = new Creator<AttendanceRepairBean>() {
        @Override
        public AttendanceRepairBean createFromParcel(Parcel in) {
            return new AttendanceRepairBean(in);
        }

        @Override
        public AttendanceRepairBean[] newArray(int size) {
            return new AttendanceRepairBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
