/*
 * Carries the number of unread community announcements ("UnReadNumber") together with one
 * announcement record ("UnReadData") of the database type DBAnnounce. It is parcelled as an int
 * followed by the nested parcelable, and the only declared constructor rebuilds it from a parcel.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBAnnounce;

/**
 * 未读的小区公告
 */

public class UnreadVillageNoticeStat implements Parcelable{

    @SerializedName("UnReadNumber")
    private int count;
    @SerializedName("UnReadData")
    private DBAnnounce data;

    public UnreadVillageNoticeStat(Parcel in) {
        count = in.readInt();
        // The announcement is read after the count using DBAnnounce's class loader, matching
        // writeToParcel; a null announcement reads back as null.
        data = in.readParcelable(DBAnnounce.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeParcelable(data, 0);
    }

    public static final Creator<UnreadVillageNoticeStat> CREATOR = new Creator<UnreadVillageNoticeStat>() {
        @Override
        public UnreadVillageNoticeStat createFromParcel(Parcel in) {
            return new UnreadVillageNoticeStat(in);
        }

        @Override
        public UnreadVillageNoticeStat[] newArray(int size) {
            return new UnreadVillageNoticeStat[size];
        }
    };

    public DBAnnounce getData() {
        return data;
    }

    public void setData(DBAnnounce data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
