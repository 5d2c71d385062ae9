/*
 * Property-fee order with status, timestamps, amounts split into balance, third-party and coupon
 * parts, and the bills it covers, mapped from JSON by Gson and carried as a Parcelable.
 * getLeftTime derives a countdown from expireTime, and the nested bills are parcelled with
 * PropertyBillBean.CREATOR.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.component.bean.ResponseWrapper;

import java.util.List;

public class PropertyOrderBean implements Parcelable {

    @SerializedName("OrderNo")
    public String orderNo;
    @SerializedName("Status")
    public int status;
    @SerializedName("ExpireTime")
    public long expireTime;
    @SerializedName("ProductType")
    public int productType;
    @SerializedName("CreateTime")
    public long createTime;
    @SerializedName("FinishTime")
    public long finishTime;
    @SerializedName("BalanceAmount")
    public double balanceAmount;
    @SerializedName("CouponId")
    public String couponId;
    @SerializedName("ThirdAmount")
    public double thirdAmount;
    @SerializedName("CouponAmount")
    public double couponAmount;
    @SerializedName("Amount")
    public double amount;
    @SerializedName("ProductCount")
    public int productCount;

    @SerializedName("ProductList")
    public List<PropertyBillBean> productList;

    public PropertyOrderBean() {
    }

    /**
     * Treats expireTime as seconds, since ResponseWrapper.currentTimeMillis() is divided by 1000
     * before subtracting. For expireTime 1000 and a clock of 940500 ms, 1000 - 940 = 60. The
     * result turns negative after expiry, and the long difference is narrowed to int.
     */
    public int getLeftTime(){
        return (int)(this.expireTime - ResponseWrapper.currentTimeMillis()/1000);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeInt(status);
        dest.writeLong(expireTime);
        dest.writeInt(productType);
        dest.writeLong(createTime);
        dest.writeLong(finishTime);
        dest.writeDouble(balanceAmount);
        dest.writeString(couponId);
        dest.writeDouble(thirdAmount);
        dest.writeDouble(couponAmount);
        dest.writeDouble(amount);
        dest.writeInt(productCount);

        // Kept last on both sides. A null list is written as length -1 and read back as null.
        dest.writeTypedList(productList);
    }

    /**
     * Reads must follow writeToParcel exactly, ending with the bill list.
     */
    protected PropertyOrderBean(Parcel in) {
        orderNo = in.readString();
        status = in.readInt();
        expireTime = in.readLong();
        productType = in.readInt();
        createTime = in.readLong();
        finishTime = in.readLong();
        balanceAmount = in.readDouble();
        couponId = in.readString();
        thirdAmount = in.readDouble();
        couponAmount = in.readDouble();
        amount = in.readDouble();
        productCount = in.readInt();

        productList = in.createTypedArrayList(PropertyBillBean.CREATOR);
    }

    public static final Parcelable.Creator<PropertyOrderBean> CREATOR = new Parcelable.Creator<PropertyOrderBean>() {
        @Override
        public PropertyOrderBean createFromParcel(Parcel in) {
            return new PropertyOrderBean(in);
        }

        @Override
        public PropertyOrderBean[] newArray(int size) {
            return new PropertyOrderBean[size];
        }
    };
}
