/*
 * Holds one message record's ids, type, insert time and update time. Gson fills it from JSON
 * through the SerializedName keys, and it passes between components as a Parcelable. The Parcel
 * order is id, insertTime, messageId, messageType, updateTime, userId, which differs from the
 * declaration order, and the constructor and writeToParcel must both keep it.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DateBean implements Parcelable{
    @SerializedName(value = "UserId")
    public String userId;
    @SerializedName(value = "Id")
    public String id;
    @SerializedName(value = "InsertTime")
    public long insertTime;
    @SerializedName(value = "MessageId")
    public String messageId;
    @SerializedName(value = "MessageType")
    public String messageType;
    @SerializedName(value = "UpdateTime")
    public long updateTime;

    public DateBean() {
    }

    /**
     * insertTime and updateTime are the second and fifth values and must use readLong to match
     * writeLong; any other reader shifts the following strings.
     */
    protected DateBean(Parcel in) {
        id = in.readString();
        insertTime = in.readLong();
        messageId = in.readString();
        messageType = in.readString();
        updateTime = in.readLong();
        userId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(insertTime);
        dest.writeString(messageId);
        dest.writeString(messageType);
        dest.writeLong(updateTime);
        dest.writeString(userId);
    }

    public static final Parcelable.Creator<DateBean> CREATOR = new Parcelable.Creator<DateBean>() {
        @Override
        public DateBean createFromParcel(Parcel in) {
            return new DateBean(in);
        }

        @Override
        public DateBean[] newArray(int size) {
            return new DateBean[size];
        }
    };
}
