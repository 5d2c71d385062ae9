/*
 * Pairs a city id with a list of type strings, as mapped from JSON by Gson, and parcels both in a
 * fixed order.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityTypesBean implements Parcelable {

    @SerializedName("CityId")
    public String cityId;
    @SerializedName("Types")
    public List<String> types;

    public CityTypesBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cityId);
        // writeStringList writes the length before the items, and -1 for a null list, which
        // createStringArrayList reads back as null. A non-null list always comes back as a new
        // ArrayList.
        parcel.writeStringList(types);
    }

    public static final Creator<CityTypesBean> CREATOR = new Creator<CityTypesBean>() {
        @Override
        public CityTypesBean createFromParcel(Parcel in) {
            return new CityTypesBean(in);
        }

        @Override
        public CityTypesBean[] newArray(int size) {
            return new CityTypesBean[size];
        }
    };

    protected CityTypesBean(Parcel in) {
        cityId = in.readString();
        types = in.createStringArrayList();
    }
}
