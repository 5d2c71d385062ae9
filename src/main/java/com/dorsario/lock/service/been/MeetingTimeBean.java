/*
 * Holds the list of MeetingRoomBean.MeetingTimeListBean entries that Gson fills from the
 * "MeetingTimeList" key, and lets it travel between Android components as a Parcelable.
 * writeToParcel writes the list as a typed list, and the Parcel constructor rebuilds it with the
 * element type's CREATOR, so both sides must keep the same layout.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议室已约时间段集合
 */
public class MeetingTimeBean implements Parcelable {

    @SerializedName("MeetingTimeList")
    List<MeetingRoomBean.MeetingTimeListBean> meetingTimeListBeanList=new ArrayList<>();

    protected MeetingTimeBean(Parcel in) {
        // A list written as null comes back as null here. That replaces the empty list set by the
        // field initializer.
        meetingTimeListBeanList = in.createTypedArrayList(MeetingRoomBean.MeetingTimeListBean.CREATOR);
    }

    public static final Creator<MeetingTimeBean> CREATOR = new Creator<MeetingTimeBean>() {
        @Override
        public MeetingTimeBean createFromParcel(Parcel in) {
            return new MeetingTimeBean(in);
        }

        @Override
        public MeetingTimeBean[] newArray(int size) {
            return new MeetingTimeBean[size];
        }
    };

    public List<MeetingRoomBean.MeetingTimeListBean> getMeetingTimeListBeanList() {
        return meetingTimeListBeanList;
    }

    public void setMeetingTimeListBeanList(List<MeetingRoomBean.MeetingTimeListBean> meetingTimeListBeanList) {
        this.meetingTimeListBeanList = meetingTimeListBeanList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size and then each element. This must match the read in the Parcel
        // constructor.
        dest.writeTypedList(meetingTimeListBeanList);
    }
}
