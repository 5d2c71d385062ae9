/*
 * One key–value row of extra bill information, read from JSON by Gson and passed between screens
 * as a Parcelable.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 账单的扩展字段：一行名称与取值（确认页逐行显示）
 */
public class ExtBean implements Parcelable {

    /**
     * Maps the capitalised JSON key "Key"; "Value" below is mapped the same way.
     */
    @SerializedName("Key")
    public String key;
    @SerializedName("Value")
    public String value;

    public ExtBean() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other mixes up key and value.
     */
    protected ExtBean(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild ExtBean instances from a Parcel, both single items and typed lists.
     */
    public static final Creator<ExtBean> CREATOR = new Creator<ExtBean>() {
        @Override
        public ExtBean createFromParcel(Parcel in) {
            return new ExtBean(in);
        }

        @Override
        public ExtBean[] newArray(int size) {
            return new ExtBean[size];
        }
    };
}
