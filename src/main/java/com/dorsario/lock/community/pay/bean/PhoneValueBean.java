/*
 * Holds a list of integer amounts parsed from the payValues JSON field, and carries it across
 * Android components as a Parcelable.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PhoneValueBean implements Parcelable {
    @SerializedName("payValues")
    public List<Integer> payValues;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.payValues);
    }

    public PhoneValueBean() {
    }

    protected PhoneValueBean(Parcel in) {
        // readList appends into an existing list, so a fresh ArrayList is created first. The
        // elements are read back as Integers using Integer's class loader.
        this.payValues = new ArrayList<Integer>();
        in.readList(this.payValues, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<PhoneValueBean> CREATOR = new Parcelable.Creator<PhoneValueBean>() {
        @Override
        public PhoneValueBean createFromParcel(Parcel source) {
            return new PhoneValueBean(source);
        }

        @Override
        public PhoneValueBean[] newArray(int size) {
            return new PhoneValueBean[size];
        }
    };
}
