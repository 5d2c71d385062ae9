/*
 * Gson-mapped reminder settings: "schedule" becomes a list of UsualBean and "exschedule" becomes a
 * list of Long values. The object is parcelable for passing between components.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemindBean implements Parcelable {


    @SerializedName("schedule")
    public List<UsualBean> usualList;
    @SerializedName("exschedule")
    public List<Long> exscheduleList;

    /**
     * Reads only usualList, the single field writeToParcel writes, so the two methods must stay in
     * step.
     */
    protected RemindBean(Parcel in) {
        usualList = in.createTypedArrayList(UsualBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(usualList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemindBean> CREATOR = new Creator<RemindBean>() {
        @Override
        public RemindBean createFromParcel(Parcel in) {
            return new RemindBean(in);
        }

        @Override
        public RemindBean[] newArray(int size) {
            return new RemindBean[size];
        }
    };
}
