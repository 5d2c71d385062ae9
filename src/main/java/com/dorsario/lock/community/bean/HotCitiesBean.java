/*
 * Holds one city's display name, id and code as mapped from JSON by Gson, and parcels the three
 * strings in a fixed order.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HotCitiesBean implements Parcelable {

    /**
     * The JSON key is "Name" while the field is cityName. The field can be renamed safely, but
     * changing the annotation value breaks the mapping.
     */
    @SerializedName("Name")
    public String cityName;
    @SerializedName("CityId")
    public String cityId;
    @SerializedName("LifeCode")
    public String lifeCode;

    public HotCitiesBean() {
    }

    /**
     * Reads name, id and code in the order writeToParcel writes them.
     */
    protected HotCitiesBean(Parcel in) {
        cityName = in.readString();
        cityId = in.readString();
        lifeCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cityName);
        parcel.writeString(cityId);
        parcel.writeString(lifeCode);
    }

    public static final Creator<HotCitiesBean> CREATOR = new Creator<HotCitiesBean>() {
        @Override
        public HotCitiesBean createFromParcel(Parcel in) {
            return new HotCitiesBean(in);
        }

        @Override
        public HotCitiesBean[] newArray(int size) {
            return new HotCitiesBean[size];
        }
    };
}
