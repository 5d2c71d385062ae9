/*
 * One footprint entry, filled from JSON by Gson and Parcelable so it can be put into an Intent or
 * Bundle and rebuilt on the other side.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 指迹列表的一条指迹（/V3/ZhiMaWu 的指迹列表、话题下的指迹）
 */
public class FootprintListBean implements Parcelable {

    @SerializedName("FootmarkId")
    public String footmarkId;
    @SerializedName("Content")
    public String content;

    public FootprintListBean() {
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them; changing one order
     * without the other would swap id and content.
     */
    protected FootprintListBean(Parcel in) {
        footmarkId = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(footmarkId);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static CREATOR up by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<FootprintListBean> CREATOR = new Creator<FootprintListBean>() {
        @Override
        public FootprintListBean createFromParcel(Parcel in) {
            return new FootprintListBean(in);
        }

        @Override
        public FootprintListBean[] newArray(int size) {
            return new FootprintListBean[size];
        }
    };
}
