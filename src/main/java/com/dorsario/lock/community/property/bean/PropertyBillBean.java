/*
 * One property-fee bill, with its period, house, settlement type and fee breakdown, mapped from
 * JSON by Gson and carried as a Parcelable. The settlement type stays a raw int in both JSON and
 * the parcel, and getType turns it into the SettlementType enum on each call. selected is a local
 * flag with no JSON key and is parcelled first.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PropertyBillBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("BillNo")
    public String billNo;
    @SerializedName("StartDate")
    public long startDate;
    @SerializedName("EndDate")
    public long endDate;
    @SerializedName("PropertyCompanyName")
    public String propertyCompanyName;
    @SerializedName("HouseAddress")
    public String houseAddress;
    @SerializedName("HouseHolderName")
    public String houseHoldName;
    @SerializedName("SettlementType")
    public int settlementType;
    @SerializedName("HouseArea")
    public double houseArea;
    @SerializedName("UnitPrice")
    public double unitPrice;
    @SerializedName("Amount")
    public double amount;
    @SerializedName("PropertyFee")
    public double propertyFee;
    @SerializedName("AreaFee")
    public double areaFee;
    @SerializedName("LateFee")
    public double lateFee;
    @SerializedName("PoolFee")
    public double poolFee;
    @SerializedName("OtherFee")
    public double otherFee;

    /**
     * Selection state that does not come from JSON; it defaults to false and survives parcelling.
     */
    public boolean selected;

    public PropertyBillBean() {
    }

    /**
     * Maps codes 0 to 3 to MONTH, SEASON, HALF_YEAR and YEAR. Any other value, such as -1 or 7,
     * falls back to SEASON, so the result is never null.
     */
    public SettlementType getType() {
        SettlementType types;
        switch (this.settlementType) {
            case 0:
                types = SettlementType.MONTH;
                break;
            case 1:
                types = SettlementType.SEASON;
                break;
            case 2:
                types = SettlementType.HALF_YEAR;
                break;
            case 3:
                types = SettlementType.YEAR;
                break;
            default:
                types = SettlementType.SEASON;
                break;
        }
        return types;
    }

    /**
     * The declared order matches codes 0 to 3, but getType maps each code explicitly, so
     * reordering the constants does not change the mapping.
     */
    public enum SettlementType {
        MONTH, SEASON, HALF_YEAR, YEAR
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the Parcel constructor field for field. The fields have
        // mixed types, so one misplaced read would corrupt every later value.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeString(id);
        dest.writeString(billNo);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeString(propertyCompanyName);
        dest.writeString(houseAddress);
        dest.writeString(houseHoldName);
        // The raw code is parcelled, not the enum, so unknown codes round-trip unchanged.
        dest.writeInt(settlementType);
        dest.writeDouble(houseArea);
        dest.writeDouble(unitPrice);
        dest.writeDouble(amount);
        dest.writeDouble(propertyFee);
        dest.writeDouble(areaFee);
        dest.writeDouble(lateFee);
        dest.writeDouble(poolFee);
        dest.writeDouble(otherFee);
    }

    /**
     * Keep in step with writeToParcel whenever a field is added or moved.
     */
    protected PropertyBillBean(Parcel in) {
        selected = in.readByte() != 0;
        id = in.readString();
        billNo = in.readString();
        startDate = in.readLong();
        endDate = in.readLong();
        propertyCompanyName = in.readString();
        houseAddress = in.readString();
        houseHoldName = in.readString();
        settlementType = in.readInt();
        houseArea = in.readDouble();
        unitPrice = in.readDouble();
        amount = in.readDouble();
        propertyFee = in.readDouble();
        areaFee = in.readDouble();
        lateFee = in.readDouble();
        poolFee = in.readDouble();
        otherFee = in.readDouble();
    }

    public static final Parcelable.Creator<PropertyBillBean> CREATOR = new Parcelable.Creator<PropertyBillBean>() {
        @Override
        public PropertyBillBean createFromParcel(Parcel in) {
            return new PropertyBillBean(in);
        }

        @Override
        public PropertyBillBean[] newArray(int size) {
            return new PropertyBillBean[size];
        }
    };
}
