/*
 * Holds one bill-payment option as mapped from JSON by Gson: a type code, company and city ids, a
 * scan flag kept as text, a nested RegexBean and two notice strings. It is Parcelable.
 * writeToParcel and the Parcel constructor move the same eight fields in the same order, and the
 * RegexBean goes through its own Parcelable code.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseLifePayBean implements Parcelable {

    @SerializedName("Type")
    public int type;
    @SerializedName("CompanyId")
    public String companyId;
    @SerializedName("CompanyName")
    public String companyName;
    @SerializedName("CityId")
    public String cityId;
    /**
     * Kept as the raw JSON string; it is not converted to a boolean.
     */
    @SerializedName("IsScan")
    public String isScan;
    @SerializedName("Regex")
    public RegexBean regex;
    @SerializedName("InvoiceNotice")
    public String invoiceNotice;
    @SerializedName("BillKeyNotice")
    public String billKeyNotice;

    public BaseLifePayBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(companyId);
        parcel.writeString(companyName);
        parcel.writeString(cityId);
        parcel.writeString(isScan);
        // writeParcelable stores the class name ahead of the data. A null regex is written as a
        // null marker and reads back as null.
        parcel.writeParcelable(regex, i);
        parcel.writeString(invoiceNotice);
        parcel.writeString(billKeyNotice);
    }

    public static final Creator<BaseLifePayBean> CREATOR = new Creator<BaseLifePayBean>() {
        @Override
        public BaseLifePayBean createFromParcel(Parcel in) {
            return new BaseLifePayBean(in);
        }

        @Override
        public BaseLifePayBean[] newArray(int size) {
            return new BaseLifePayBean[size];
        }
    };

    /**
     * Reads in the write order above, with type first as an int. Any change to a field's type must
     * be made on both sides.
     */
    protected BaseLifePayBean(Parcel in) {
        type = in.readInt();
        companyId = in.readString();
        companyName = in.readString();
        cityId = in.readString();
        isScan = in.readString();
        regex = in.readParcelable(RegexBean.class.getClassLoader());
        invoiceNotice = in.readString();
        billKeyNotice = in.readString();
    }
}
