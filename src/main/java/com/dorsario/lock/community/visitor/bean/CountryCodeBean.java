/*
 * Pair of a name and a country code, filled by Gson from the "Name" and "CountryCode" keys. As a
 * Parcelable it can be passed between Android components.
 */
package com.dorsario.lock.community.visitor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 国家代码
 */

public class CountryCodeBean implements Parcelable{
    @SerializedName("Name")
    public String name;
    @SerializedName("CountryCode")
    public String countryCode;

    public CountryCodeBean() {
    }

    public CountryCodeBean(String name, String countryCode) {
        this.name = name;
        this.countryCode = countryCode;
    }

    /**
     * Reads name and then countryCode, the order writeToParcel writes them; changing one order
     * without the other swaps the two fields.
     */
    protected CountryCodeBean(Parcel in) {
        name = in.readString();
        countryCode = in.readString();
    }

    /**
     * Factory that Android looks up to rebuild instances, or arrays of them, from a Parcel.
     */
    public static final Creator<CountryCodeBean> CREATOR = new Creator<CountryCodeBean>() {
        @Override
        public CountryCodeBean createFromParcel(Parcel in) {
            return new CountryCodeBean(in);
        }

        @Override
        public CountryCodeBean[] newArray(int size) {
            return new CountryCodeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(countryCode);
    }
}
