/*
 * Holds the regex used to check a scanned bill key and the hint message that goes with it. It
 * travels inside PayProjectsBean.regex, and its two strings are written and read in the same
 * order.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 扫描正则
 */
public class RegexBean implements Parcelable {
    /**
     * 户号正则
     */
    @SerializedName("BillKeyRegex")
    public String billKeyRegex;
    /**
     * msg 提示
     */
    @SerializedName("msg")
    public String msg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.billKeyRegex);
        dest.writeString(this.msg);
    }

    public RegexBean() {
    }

    /**
     * Reads billKeyRegex and then msg, mirroring the order in writeToParcel.
     */
    protected RegexBean(Parcel in) {
        this.billKeyRegex = in.readString();
        this.msg = in.readString();
    }

    public static final Creator<RegexBean> CREATOR = new Creator<RegexBean>() {
        @Override
        public RegexBean createFromParcel(Parcel source) {
            return new RegexBean(source);
        }

        @Override
        public RegexBean[] newArray(int size) {
            return new RegexBean[size];
        }
    };
}
