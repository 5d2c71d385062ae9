/*
 * Holds one shared key's id, name and display flag. KeyReceivingLogBean carries these in its keys
 * list and parcels them through this class's CREATOR.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReceiveKeyBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    /**
     * An int flag, not a boolean. Gson builds this class through the no-arg constructor, so when
     * IsShow is missing from the JSON the value stays 0.
     */
    @SerializedName("IsShow")
    public int isShow = 0;

    public ReceiveKeyBean() {
    }

    /**
     * Reads id, name and isShow in the order writeToParcel writes them.
     */
    protected ReceiveKeyBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        isShow = in.readInt();
    }

    /**
     * Both overrides forward to the helper methods above them.
     */
    public static final Creator<ReceiveKeyBean> CREATOR = new Creator<ReceiveKeyBean>() {
        public ReceiveKeyBean createReceiveKeyBean(Parcel in) {
            return new ReceiveKeyBean(in);
        }

        public ReceiveKeyBean[] newReceiveKeyBeanArray(int size) {
            return new ReceiveKeyBean[size];
        }

        @Override
        public ReceiveKeyBean createFromParcel(Parcel source) {
            return createReceiveKeyBean(source);
        }

        @Override
        public ReceiveKeyBean[] newArray(int size) {
            return newReceiveKeyBeanArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(isShow);
    }
}
