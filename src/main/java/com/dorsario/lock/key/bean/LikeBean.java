/*
 * Holds one place returned from JSON, with its address, area, city, name, type, source and village
 * id. RegionVillageBean's LikeBean constructor copies five of these fields. The only constructor
 * reads from a Parcel in the same order that writeToParcel writes.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LikeBean implements Parcelable {
    @SerializedName("Address")
    public String address;
    @SerializedName("Area")
    public String area;
    @SerializedName("City")
    public String city;
    /**
     * The JSON key Name is stored as companyName; RegionVillageBean copies it into its own name.
     */
    @SerializedName("Name")
    public String companyName;
    @SerializedName("Type")
    public String type;
    @SerializedName("Source")
    public String source;
    @SerializedName("IsApplyWithoutLock")
    public boolean isApplyWithoutLock;
    /**
     * RegionVillageBean copies this into its id.
     */
    @SerializedName("VillageId")
    public String villageid;

    /**
     * Reads fields in write order; the boolean comes from a single byte, where nonzero means true.
     */
    protected LikeBean(Parcel in) {
        address = in.readString();
        area = in.readString();
        city = in.readString();
        companyName = in.readString();
        type = in.readString();
        source = in.readString();
        isApplyWithoutLock = in.readByte() != 0;
        villageid = in.readString();
    }

    public static final Creator<LikeBean> CREATOR = new Creator<LikeBean>() {
        public LikeBean createLikeBean(Parcel in) {
            return new LikeBean(in);
        }

        public LikeBean[] newLikeBeanArray(int size) {
            return new LikeBean[size];
        }

        @Override
        public LikeBean createFromParcel(Parcel source) {
            return createLikeBean(source);
        }

        @Override
        public LikeBean[] newArray(int size) {
            return newLikeBeanArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(area);
        dest.writeString(city);
        dest.writeString(companyName);
        dest.writeString(type);
        dest.writeString(source);
        dest.writeByte((byte) (isApplyWithoutLock ? 1 : 0));
        dest.writeString(villageid);
    }
}
