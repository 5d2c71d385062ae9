/*
 * Adds the last contact time, taken from the JSON key LastTime, to a DBUser so it is parceled
 * along with the parent's fields.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBUser;

/**
 * 最近联系人
 */
public class RecentUserBean extends DBUser {
    @SerializedName("LastTime")
    public long lastTime;

    public RecentUserBean() {
        super();
    }

    /**
     * Reads the parent's fields first and lastTime last, matching writeToParcel, which calls super
     * before writing the long.
     */
    protected RecentUserBean(Parcel in) {
        super(in);
        lastTime = in.readLong();
    }

    /**
     * Redeclared so that unparceling builds a RecentUserBean that includes lastTime, not a bare
     * DBUser.
     */
    public static final Parcelable.Creator<RecentUserBean> CREATOR = new Parcelable.Creator<RecentUserBean>() {
        @Override
        public RecentUserBean createFromParcel(Parcel in) {
            return new RecentUserBean(in);
        }

        @Override
        public RecentUserBean[] newArray(int size) {
            return new RecentUserBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeLong(lastTime);
    }
}
