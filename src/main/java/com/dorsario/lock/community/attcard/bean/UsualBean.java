/*
 * Gson-mapped recurring reminder rule with begin and end values as longs, a sign time as an int
 * and a list of weekday integers. It travels inside RemindBean and is parcelable.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UsualBean implements Parcelable {

    @SerializedName("beginDate")
    public long beginDate;
    @SerializedName("endDate")
    public long endDate;
    @SerializedName("SignTime")
    public int signTime;
    @SerializedName("weekStr")
    public List<Integer> weekStrList;

    /**
     * Lets code build an instance directly and fill the public fields afterwards.
     */
    public UsualBean() {
    }

    protected UsualBean(Parcel in) {
        beginDate = in.readLong();
        endDate = in.readLong();
        signTime = in.readInt();
        // readList appends into an existing list, so a fresh ArrayList is created first. Integer's
        // class loader is enough because the elements are boxed Integers.
        weekStrList = new ArrayList<>();
        in.readList(weekStrList,Integer.class.getClassLoader());
    }

    public static final Creator<UsualBean> CREATOR = new Creator<UsualBean>() {
        @Override
        public UsualBean createFromParcel(Parcel in) {
            return new UsualBean(in);
        }

        @Override
        public UsualBean[] newArray(int size) {
            return new UsualBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(beginDate);
        dest.writeLong(endDate);
        dest.writeInt(signTime);
        // writeList stores each element with a type tag, which readList needs to rebuild the
        // Integers.
        dest.writeList(weekStrList);
    }
}
