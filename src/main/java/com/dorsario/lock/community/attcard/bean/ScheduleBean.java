/*
 * Gson-mapped day entry pairing a sign date string with an integer status, parcelable for passing
 * between components.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScheduleBean implements Parcelable {

    @SerializedName("SignDate")
    public String signDate;
    @SerializedName("Status")
    public int status;

    /**
     * Reads the string and then the int, the same order writeToParcel uses. A different order
     * would misread the parcel's bytes.
     */
    protected ScheduleBean(Parcel in) {
        signDate = in.readString();
        status = in.readInt();
    }

    public static final Creator<ScheduleBean> CREATOR = new Creator<ScheduleBean>() {
        @Override
        public ScheduleBean createFromParcel(Parcel in) {
            return new ScheduleBean(in);
        }

        @Override
        public ScheduleBean[] newArray(int size) {
            return new ScheduleBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signDate);
        dest.writeInt(status);
    }
}
