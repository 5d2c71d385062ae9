/*
 * Gson-mapped result holding two lists, check_in records and scheduling entries, which can also be
 * passed between components as a Parcelable.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceBean implements Parcelable {


    @SerializedName("check_in")
    public List<CheckInBean> CheckInBeanList;
    @SerializedName("scheduling")
    public List<SchedulingBean> SchedulingBeanList;

    /**
     * Reads the lists in the order writeToParcel writes them. Changing one order without the other
     * would make each list be read with the wrong creator.
     */
    protected AttendanceBean(Parcel in) {
        CheckInBeanList = in.createTypedArrayList(CheckInBean.CREATOR);
        SchedulingBeanList = in.createTypedArrayList(SchedulingBean.CREATOR);
    }

    public static final Creator<AttendanceBean> CREATOR = new Creator<AttendanceBean>() {
        @Override
        public AttendanceBean createFromParcel(Parcel in) {
            return new AttendanceBean(in);
        }

        @Override
        public AttendanceBean[] newArray(int size) {
            return new AttendanceBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(CheckInBeanList);
        dest.writeTypedList(SchedulingBeanList);
    }
}
