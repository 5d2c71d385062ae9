/*
 * Holds one village or region entry with its location, area, floor, building and house, plus two
 * application flags. An instance comes from JSON, from a LikeBean through the copying constructor,
 * or from a Parcel. The Parcel form writes sixteen fields in one order that the Parcel constructor
 * reads back the same way.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegionVillageBean implements Parcelable {

    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    /**
     * The coordinates are kept as the strings received, not as numbers.
     */
    @SerializedName("Longitude")
    public String lon;
    @SerializedName("Latitude")
    public String lat;
    @SerializedName("Address")
    public String address;
    @SerializedName("AreaId")
    public String areaId;
    @SerializedName("AreaName")
    public String areaName;
    /**
     * Also copied from LikeBean by the copying constructor.
     */
    @SerializedName("IsApplyWithoutLock")
    public boolean isApplyWithoutLock;// default false;
    @SerializedName("FloorId")
    public String floorId;
    @SerializedName("FloorName")
    public String floorName;

    @SerializedName("HouseId")
    public String houseId;
    @SerializedName("HouseName")
    public String houseName;
    /**
     * These two have no SerializedName, so Gson matches them under the JSON keys buildingId and
     * buildingName.
     */
    public String buildingId;
    public String buildingName;

    @SerializedName("ApplyWithPhone")
    public boolean applyWithPhone;
    @SerializedName("HouseholderPhone")
    public String householderPhone;

    /**
     * Copies five fields: area becomes areaName, companyName becomes name, villageid becomes id,
     * and address and isApplyWithoutLock keep their names. Every other field stays null or false.
     */
    public RegionVillageBean(LikeBean like) {
        this.areaName = like.area;
        this.name = like.companyName;
        this.address = like.address;
        this.isApplyWithoutLock = like.isApplyWithoutLock;
        this.id = like.villageid;
    }

    /**
     * The two booleans travel as bytes, in the eighth and fifteenth positions, and any nonzero
     * byte reads as true. The order must match writeToParcel.
     */
    protected RegionVillageBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        lon = in.readString();
        lat = in.readString();
        address = in.readString();
        areaId = in.readString();
        areaName = in.readString();
        isApplyWithoutLock = in.readByte() != 0;
        floorId = in.readString();
        floorName = in.readString();
        houseId = in.readString();
        houseName = in.readString();
        buildingId = in.readString();
        buildingName = in.readString();
        applyWithPhone = in.readByte() != 0;
        householderPhone = in.readString();
    }

    public static final Creator<RegionVillageBean> CREATOR = new Creator<RegionVillageBean>() {
        public RegionVillageBean createRegionVillageBean(Parcel in) {
            return new RegionVillageBean(in);
        }

        public RegionVillageBean[] newRegionVillageBeanArray(int size) {
            return new RegionVillageBean[size];
        }

        @Override
        public RegionVillageBean createFromParcel(Parcel source) {
            return createRegionVillageBean(source);
        }

        @Override
        public RegionVillageBean[] newArray(int size) {
            return newRegionVillageBeanArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(lon);
        dest.writeString(lat);
        dest.writeString(address);
        dest.writeString(areaId);
        dest.writeString(areaName);
        dest.writeByte((byte) (isApplyWithoutLock ? 1 : 0));
        dest.writeString(floorId);
        dest.writeString(floorName);
        dest.writeString(houseId);
        dest.writeString(houseName);
        dest.writeString(buildingId);
        dest.writeString(buildingName);
        dest.writeByte((byte) (applyWithPhone ? 1 : 0));
        dest.writeString(householderPhone);
    }

}
