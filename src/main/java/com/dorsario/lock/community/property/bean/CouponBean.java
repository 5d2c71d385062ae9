/*
 * Coupon record filled from JSON by Gson through the SerializedName keys and passed between
 * Android components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR wires that constructor into the framework. expanded is
 * parcelled too but has no JSON key.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CouponBean implements Parcelable {
    @SerializedName("Id")
    public String  id;
    @SerializedName("Amount")
    public double amount;
    @SerializedName("Description")
    public String description;
    @SerializedName("Type")
    public int type;
    @SerializedName("Name")
    public String name;
    @SerializedName("StartTime")
    public long startTime;
    @SerializedName("EndTime")
    public long endTime;
    @SerializedName("Status")
    public int status;
    @SerializedName("Remark")
    public String remark;
    @SerializedName("QRCode")
    public String qrcodeContent;

    public boolean expanded;

    /**
     * Leaves id, type, status, remark and qrcodeContent at their defaults (null or 0) and expanded
     * false.
     */
    public CouponBean(double amount,String description,String name,long startTime,long endTime) {
        this.amount = amount;
        this.description = description;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public CouponBean() {
    }

    /**
     * Read order must mirror writeToParcel, including endTime before startTime; swapping the two
     * on only one side would silently exchange the timestamps.
     */
    protected CouponBean(Parcel in) {
        expanded = in.readByte() != 0;
        id = in.readString();
        amount = in.readDouble();
        type = in.readInt();
        description = in.readString();
        name = in.readString();
        endTime = in.readLong();
        startTime = in.readLong();
        status = in.readInt();
        remark = in.readString();
        qrcodeContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false, and decoded by the != 0
        // test on read.
        dest.writeByte(expanded ? (byte) 1 : (byte) 0);
        dest.writeString(id);
        dest.writeDouble(amount);
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeLong(endTime);
        dest.writeLong(startTime);
        dest.writeInt(status);
        dest.writeString(remark);
        dest.writeString(qrcodeContent);
    }

    public static final Parcelable.Creator<CouponBean> CREATOR = new Parcelable.Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };
}
