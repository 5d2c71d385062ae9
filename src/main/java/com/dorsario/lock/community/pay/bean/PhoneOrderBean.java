/*
 * Holds a phone top-up order parsed from JSON by Gson, with two nested objects and a mix of
 * primitive and boxed fields, and moves it between Android components as a Parcelable. getStatus
 * folds the two raw codes, status and payStatus, into one of four TRANSACTION_STATUS_ constants.
 * Equality and hashing use only id, so two instances with the same id count as the same order in
 * sets and maps, whatever their other fields hold.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 功     能：话费流量类型信息实体类
 */
public class PhoneOrderBean implements Parcelable {


    @SerializedName("OfPayInfo")
    public OfPayInfo ofPayInfo;
    @SerializedName("MobileLocation")
    public MobileBean mobileBean;
    @SerializedName("Id")
    public String     id;
    @SerializedName("BillNo")
    public String     billNo;
    @SerializedName("UserId")
    public String     userId;
    @SerializedName("VillageId")
    public String     villageId;
    @SerializedName("InfoId")
    public String     infoId;
    @SerializedName("TelePhone")
    public String     telePhone;
    @SerializedName("OrderType")
    public int        orderType;
    @SerializedName("PayType")
    public int        payType;
    @SerializedName("PayStatus")
    public int        payStatus;
    @SerializedName("Status")
    public int        status;
    @SerializedName("SporderId")
    public String     sporderId;
    @SerializedName("Remark")
    public String     remark;
    @SerializedName("PayMentDay")
    public String     payMentDay;
    @SerializedName("OrderAmount")
    public double     orderAmount;
    @SerializedName("ThirdPayAmount")
    public double     thirdPayAmount;
    @SerializedName("BalancePayAmount")
    public double     balancePayAmount;
    @SerializedName("BalancePayStatus")
    public int        balancePayStatus;
    /**
     * These fields are boxed rather than primitive, so a missing JSON value stays null. writeValue
     * and readValue below carry that null through the Parcel.
     */
    @SerializedName("IsDelete")
    public Boolean    isDelete;
    @SerializedName("CreateTime")
    public Long       createTime;
    @SerializedName("CurrencyType")
    public int        currencyType;

    /**
     * 理解为现金流水状态
     */
    public static final  int TRANSACTION_STATUS_ACTIVE  =  0;
    public static final  int TRANSACTION_STATUS_SUCCESS =  1;
    public static final  int TRANSACTION_STATUS_FAIL    =  2;
    public static final  int TRANSACTION_STATUS_CANCEL  =  3;

    //  0:未支付 1:支付成功 2:失败 3：撤回
    public int getStatus(){
        // Every branch below overwrites this starting value.
        int status = TRANSACTION_STATUS_SUCCESS;
        // For raw status 0 or 3, the result comes from payStatus: 0 gives ACTIVE, 1 gives SUCCESS,
        // and any other value gives FAIL. For example, status 3 with payStatus 2 returns FAIL (2),
        // while status 2 returns CANCEL (3) whatever payStatus holds.
        if(this.status == 0 || this.status == 3){
            if(payStatus == 0){
                status = TRANSACTION_STATUS_ACTIVE;
            }else if(payStatus == 1){
                status = TRANSACTION_STATUS_SUCCESS;
            } else {
                status = TRANSACTION_STATUS_FAIL;
            }

        }
        else if(this.status == 1){
            status = TRANSACTION_STATUS_SUCCESS;
        }
        else if(this.status == 2){
            status = TRANSACTION_STATUS_CANCEL;
        }
        else {
            status = TRANSACTION_STATUS_FAIL;
        }
        return status;
    }


    public PhoneOrderBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhoneOrderBean bean = (PhoneOrderBean) o;

        return id.equals(bean.id);

    }

    @Override
    public int hashCode() {
        // Hashes id alone to stay consistent with equals, which also requires a non-null id.
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested objects are written as Parcelables with flags 0, and the constructor reads
        // them back with their own class loaders. Every write here must keep the same order as the
        // reads there.
        dest.writeParcelable(this.ofPayInfo, 0);
        dest.writeParcelable(this.mobileBean, 0);
        dest.writeString(this.id);
        dest.writeString(this.billNo);
        dest.writeString(this.userId);
        dest.writeString(this.villageId);
        dest.writeString(this.infoId);
        dest.writeString(this.telePhone);
        dest.writeInt(this.orderType);
        dest.writeInt(this.payType);
        dest.writeInt(this.payStatus);
        dest.writeInt(this.status);
        dest.writeString(this.sporderId);
        dest.writeString(this.remark);
        dest.writeString(this.payMentDay);
        dest.writeDouble(this.orderAmount);
        dest.writeDouble(this.thirdPayAmount);
        dest.writeDouble(this.balancePayAmount);
        dest.writeInt(this.balancePayStatus);
        // writeValue tags each value with its type, so a null Boolean or Long survives the round
        // trip.
        dest.writeValue(this.isDelete);
        dest.writeValue(this.createTime);
        dest.writeInt(this.currencyType);
    }

    protected PhoneOrderBean(Parcel in) {
        this.ofPayInfo = in.readParcelable(OfPayInfo.class.getClassLoader());
        this.mobileBean = in.readParcelable(MobileBean.class.getClassLoader());
        this.id = in.readString();
        this.billNo = in.readString();
        this.userId = in.readString();
        this.villageId = in.readString();
        this.infoId = in.readString();
        this.telePhone = in.readString();
        this.orderType = in.readInt();
        this.payType = in.readInt();
        this.payStatus = in.readInt();
        this.status = in.readInt();
        this.sporderId = in.readString();
        this.remark = in.readString();
        this.payMentDay = in.readString();
        this.orderAmount = in.readDouble();
        this.thirdPayAmount = in.readDouble();
        this.balancePayAmount = in.readDouble();
        this.balancePayStatus = in.readInt();
        // readValue returns Object, so each result is cast back to the boxed type that writeValue
        // stored.
        this.isDelete = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.createTime = (Long) in.readValue(Long.class.getClassLoader());
        this.currencyType = in.readInt();
    }

    public static final Parcelable.Creator<PhoneOrderBean> CREATOR = new Parcelable.Creator<PhoneOrderBean>() {
        @Override
        public PhoneOrderBean createFromParcel(Parcel source) {
            return new PhoneOrderBean(source);
        }

        @Override
        public PhoneOrderBean[] newArray(int size) {
            return new PhoneOrderBean[size];
        }
    };
}
