/*
 * Holds one parking session: the plate, the parking lot, the enter, leave and pay times, the
 * amount, the status codes, and an isVehiclePay flag. Gson fills the annotated fields from JSON.
 * Parcelable moves records between components. The Parcel constructor and writeToParcel must keep
 * one fixed field order and matching types.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ParkingRecordBean implements Parcelable {
    /**
     * Starts false and is not given a SerializedName. It is still parcelled, as the last byte, so
     * its value survives passing the record along.
     */
    public boolean isVehiclePay = false;

    @SerializedName("Id")
    public String Id;
    @SerializedName("PlateNumber")
    public String PlateNumber;
    @SerializedName("ParkingId")
    public String ParkingId;
    @SerializedName("ParkingName")
    public String ParkingName;
    /**
     * The times are kept as raw long values exactly as received, and are parcelled with writeLong.
     */
    @SerializedName("EnterTime")
    public long EnterTime;
    @SerializedName("LeaveTime")
    public long LeaveTime;
    @SerializedName("PreLeaveTime")
    public long PreLeaveTime;
    @SerializedName("Amount")
    public double Amount;
    @SerializedName("Status")
    public int Status;
    @SerializedName("PayStatus")
    public int PayStatus;
    @SerializedName("PayType")
    public int PayType;
    @SerializedName("PayTime")
    public long PayTime;
    @SerializedName("CreateTime")
    public long CreateTime;

    public ParkingRecordBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: four strings, three longs, a
     * double, three ints, two longs, then one byte.
     */
    protected ParkingRecordBean(Parcel in) {
        Id = in.readString();
        PlateNumber = in.readString();
        ParkingId = in.readString();
        ParkingName = in.readString();
        EnterTime = in.readLong();
        LeaveTime = in.readLong();
        PreLeaveTime = in.readLong();
        Amount = in.readDouble();
        Status = in.readInt();
        PayStatus = in.readInt();
        PayType = in.readInt();
        PayTime = in.readLong();
        CreateTime = in.readLong();
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        isVehiclePay = in.readByte() != 0;
    }

    public static final Creator<ParkingRecordBean> CREATOR = new Creator<ParkingRecordBean>() {
        @Override
        public ParkingRecordBean createFromParcel(Parcel in) {
            return new ParkingRecordBean(in);
        }

        @Override
        public ParkingRecordBean[] newArray(int size) {
            return new ParkingRecordBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(PlateNumber);
        dest.writeString(ParkingId);
        dest.writeString(ParkingName);
        dest.writeLong(EnterTime);
        dest.writeLong(LeaveTime);
        dest.writeLong(PreLeaveTime);
        dest.writeDouble(Amount);
        dest.writeInt(Status);
        dest.writeInt(PayStatus);
        dest.writeInt(PayType);
        dest.writeLong(PayTime);
        dest.writeLong(CreateTime);
        // Writing the boolean as a byte keeps the parcel readable by the constructor's readByte.
        // It has to stay the final write to match the read order.
        dest.writeByte((byte) (isVehiclePay ? 1 : 0));
    }
}
