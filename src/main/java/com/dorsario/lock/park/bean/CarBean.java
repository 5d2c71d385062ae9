/*
 * Holds one car record: the plate, engine number, VIN, colour, status and the brand, factory and
 * series ids and names. Gson maps JSON keys to fields through the SerializedName names. Parcelable
 * lets the record pass between Android components. The Parcel constructor and writeToParcel must
 * read and write the same fields in the same order and with the same types. CREATOR rebuilds
 * instances from that stream.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarBean implements Parcelable {
    @SerializedName("Id")
    public String Id;
    @SerializedName("PlateNumber")
    public String PlateNumber;
    @SerializedName("UserId")
    public String UserId;
    @SerializedName("EngineNumber")
    public String EngineNumber;
    @SerializedName("VIN")
    public String VIN;
    @SerializedName("Color")
    public int Color;
    @SerializedName("Status")
    public String Status;
    @SerializedName("CreateTime")
    public String CreateTime;
    @SerializedName("CarBrandId")
    public int CarBrandId;
    @SerializedName("CarBrandName")
    public String CarBrandName;
    @SerializedName("CarBrandFactoryId")
    public int CarBrandFactoryId;
    @SerializedName("CarBrandFactoryName")
    public String CarBrandFactoryName;
    @SerializedName("CarBrandFactorySeriesId")
    public int CarBrandFactorySeriesId;
    @SerializedName("CarBrandFactorySeriesName")
    public String CarBrandFactorySeriesName;

    public CarBean() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read. For example, the ints Color,
     * CarBrandId, CarBrandFactoryId and CarBrandFactorySeriesId must stay in their positions
     * between the strings.
     */
    protected CarBean(Parcel in) {
        Id = in.readString();
        PlateNumber = in.readString();
        UserId = in.readString();
        EngineNumber = in.readString();
        VIN = in.readString();
        Color = in.readInt();
        Status = in.readString();
        CreateTime = in.readString();
        CarBrandId = in.readInt();
        CarBrandName = in.readString();
        CarBrandFactoryId = in.readInt();
        CarBrandFactoryName = in.readString();
        CarBrandFactorySeriesId = in.readInt();
        CarBrandFactorySeriesName = in.readString();
    }

    /**
     * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(PlateNumber);
        dest.writeString(UserId);
        dest.writeString(EngineNumber);
        dest.writeString(VIN);
        dest.writeInt(Color);
        dest.writeString(Status);
        dest.writeString(CreateTime);
        dest.writeInt(CarBrandId);
        dest.writeString(CarBrandName);
        dest.writeInt(CarBrandFactoryId);
        dest.writeString(CarBrandFactoryName);
        dest.writeInt(CarBrandFactorySeriesId);
        dest.writeString(CarBrandFactorySeriesName);
    }

    /**
     * Android uses this static field to turn a Parcel back into a CarBean. It calls the protected
     * constructor, and newArray allocates typed arrays.
     */
    public static final Creator<CarBean> CREATOR = new Creator<CarBean>() {
        @Override
        public CarBean createFromParcel(Parcel in) {
            return new CarBean(in);
        }

        @Override
        public CarBean[] newArray(int size) {
            return new CarBean[size];
        }
    };

}
