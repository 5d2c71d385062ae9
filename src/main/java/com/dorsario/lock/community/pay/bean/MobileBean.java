/*
 * Holds where a mobile number is registered, namely province, city and operator, parsed from JSON
 * by Gson and passed between screens as a Parcelable.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 手机号归属地：省、市、运营商
 */
public class MobileBean implements Parcelable {

    /**
     * The capitalised JSON names Province, City and Operator map onto these lower-case fields.
     */
    @SerializedName("Province")
    public String province;
    @SerializedName("City")
    public String city;
    @SerializedName("Operator")
    public String operator;

    public MobileBean() {
    }

    /**
     * Reads province, city and operator in exactly the order writeToParcel writes them; both must
     * change together or fields shift.
     */
    protected MobileBean(Parcel in) {
        province = in.readString();
        city = in.readString();
        operator = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(operator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Android to recreate MobileBean objects and arrays from a Parcel.
     */
    public static final Creator<MobileBean> CREATOR = new Creator<MobileBean>() {
        @Override
        public MobileBean createFromParcel(Parcel in) {
            return new MobileBean(in);
        }

        @Override
        public MobileBean[] newArray(int size) {
            return new MobileBean[size];
        }
    };
}
