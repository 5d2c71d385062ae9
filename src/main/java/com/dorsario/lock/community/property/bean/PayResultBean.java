/*
 * Payment result holding an order number and an optional coupon, mapped from JSON by Gson and
 * carried as a Parcelable.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayResultBean implements Parcelable {

    @SerializedName("OrderNo")
    public String orderNo;
    @SerializedName("Coupon")
    public CouponBean coupon;

    public PayResultBean() {
    }

    protected PayResultBean(Parcel in) {
        orderNo = in.readString();
        // The CouponBean class loader lets the framework resolve the nested class name that
        // writeParcelable records. A null coupon written on the other side reads back as null.
        coupon = in.readParcelable(CouponBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeParcelable(coupon, 0);
    }

    public static final Parcelable.Creator<PayResultBean> CREATOR = new Parcelable.Creator<PayResultBean>() {
        @Override
        public PayResultBean createFromParcel(Parcel in) {
            return new PayResultBean(in);
        }

        @Override
        public PayResultBean[] newArray(int size) {
            return new PayResultBean[size];
        }
    };
}
