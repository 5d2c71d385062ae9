/*
 * Payment summary with amount, balance, available coupons and the IsTsl flag, mapped from JSON by
 * Gson and carried as a Parcelable whose read order mirrors its write order.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaymentInfoBean implements Parcelable {

    @SerializedName("Amount")
    public double amount;
    @SerializedName("Balance")
    public double balance;
    @SerializedName("CouponList")
    public ArrayList<CouponBean> couponList;
    @SerializedName("IsTsl")
    public boolean IsTsl;

    public PaymentInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeDouble(this.balance);
        // Each coupon is written through its own writeToParcel without a class name, so the reader
        // must use CouponBean.CREATOR. A null list is written as length -1 and read back as null.
        dest.writeTypedList(this.couponList);
        dest.writeByte(this.IsTsl ? (byte) 1 : (byte) 0);
    }

    protected PaymentInfoBean(Parcel in) {
        this.amount = in.readDouble();
        this.balance = in.readDouble();
        this.couponList = in.createTypedArrayList(CouponBean.CREATOR);
        this.IsTsl = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PaymentInfoBean> CREATOR = new Parcelable.Creator<PaymentInfoBean>() {
        @Override
        public PaymentInfoBean createFromParcel(Parcel source) {
            return new PaymentInfoBean(source);
        }

        @Override
        public PaymentInfoBean[] newArray(int size) {
            return new PaymentInfoBean[size];
        }
    };
}
