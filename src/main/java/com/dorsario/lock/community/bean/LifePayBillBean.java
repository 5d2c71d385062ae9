/*
 * Holds one utility bill's payment details as Gson fills them from JSON, and carries them between
 * Android components as a Parcelable. writeToParcel writes the parent's fields first and then this
 * class's fields in a fixed order. The Parcel constructor reads them back in exactly that order,
 * so the two lists must change together, or every later field is read into the wrong slot.
 * productId, invoiceNotice and billKeyNotice have no SerializedName, so Gson matches them by their
 * Java field names under its default naming.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.community.pay.bean.ExtBean;

import java.util.List;

public class LifePayBillBean extends BaseLifePayBean implements Parcelable {

    /**
     * 实际缴费金额
     */
    @SerializedName("PayAmount")
    public double payAmount;
    /**
     * 滞纳金
     */
    @SerializedName("Penalty")
    public double penalty;
    /**
     * 缴费户号
     */
    @SerializedName("BillKey")
    public String billKey;
    /**
     * 客户名称
     */
    @SerializedName("CustomerName")
    public String customerName;
    /**
     * 缴费地址
     */
    @SerializedName("Address")
    public String address;
    /**
     * 缴费流水号
     */
    @SerializedName("SeqNum")
    public String seqNum;
    /**
     * 缴费金额上下限
     */
    @SerializedName("AmountLimit")
    public String amountLimit;
    /**
     *  客户编号
     */
    @SerializedName("FormalName")
    public String formalName;
    /**
     * 账单月份
     */
    @SerializedName("BillMonth")
    public String billMonth;
    /**
     * 扩展字段
     */
    @SerializedName("Ext")
    public List<ExtBean> ext;
    /**
     * 缴费项编号
     */
    public String productId;
    /**
     * 发票说明
     */
    public String invoiceNotice;
    /**
     * 户号说明
     */
    public String billKeyNotice;

    public LifePayBillBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before it
        // reads anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.payAmount);
        dest.writeDouble(this.penalty);
        dest.writeString(this.billKey);
        dest.writeString(this.customerName);
        dest.writeString(this.address);
        dest.writeString(this.seqNum);
        dest.writeString(this.amountLimit);
        dest.writeString(this.formalName);
        dest.writeString(this.billMonth);
        // writeTypedList writes the element count and then each ExtBean. A null list is written as
        // -1, so createTypedArrayList in the constructor gives null back rather than an empty
        // list.
        dest.writeTypedList(this.ext);
        dest.writeString(this.productId);
        dest.writeString(this.invoiceNotice);
        dest.writeString(this.billKeyNotice);
    }

    /**
     * Each read mirrors one write in writeToParcel, in the same position; the doubles and the
     * typed list must keep their places.
     */
    protected LifePayBillBean(Parcel in) {
        super(in);
        this.payAmount = in.readDouble();
        this.penalty = in.readDouble();
        this.billKey = in.readString();
        this.customerName = in.readString();
        this.address = in.readString();
        this.seqNum = in.readString();
        this.amountLimit = in.readString();
        this.formalName = in.readString();
        this.billMonth = in.readString();
        this.ext = in.createTypedArrayList(ExtBean.CREATOR);
        this.productId = in.readString();
        this.invoiceNotice = in.readString();
        this.billKeyNotice = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, for example from Intent
     * extras.
     */
    public static final Creator<LifePayBillBean> CREATOR = new Creator<LifePayBillBean>() {
        @Override
        public LifePayBillBean createFromParcel(Parcel source) {
            return new LifePayBillBean(source);
        }

        @Override
        public LifePayBillBean[] newArray(int size) {
            return new LifePayBillBean[size];
        }
    };
}
