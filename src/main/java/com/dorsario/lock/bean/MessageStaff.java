/*
 * Gson fills the three fields from the capitalised JSON keys named in SerializedName. The class is
 * parcelable so it can be passed between components.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 消息里的 Staff：发出消息的员工
 */
public class MessageStaff implements Parcelable {

    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    @SerializedName("Avatar")
    public String avatar;

    public MessageStaff() {
    }

    /**
     * The field order here must match writeToParcel exactly, since the parcel holds the strings
     * without names.
     */
    protected MessageStaff(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<MessageStaff> CREATOR = new Creator<MessageStaff>() {
        @Override
        public MessageStaff createFromParcel(Parcel in) {
            return new MessageStaff(in);
        }

        @Override
        public MessageStaff[] newArray(int size) {
            return new MessageStaff[size];
        }
    };
}
