/*
 * Holds the city lists for bill payment, with all cities as PayProjectsBean items and the hot
 * cities as HotCitiesBean, parsed by Gson and passed on as a Parcelable. The two lists are written
 * and read in the same order with paired Parcel calls.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LifePayCityBean implements Parcelable {

    @SerializedName("AllCityies")
    public List<PayProjectsBean> allCityies;
    @SerializedName("HotCities")
    public List<HotCitiesBean> HotCities;

    public LifePayCityBean() {
    }

    protected LifePayCityBean(Parcel in) {
        this.allCityies = in.createTypedArrayList(PayProjectsBean.CREATOR);
        // writeList stores each element's class, so readList needs HotCitiesBean's class loader
        // and a list to fill. A list written as null therefore comes back empty, while allCityies
        // comes back null.
        this.HotCities = new ArrayList<>();
        in.readList(this.HotCities, HotCitiesBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.allCityies);
        dest.writeList(this.HotCities);
    }

    public static final Creator<LifePayCityBean> CREATOR = new Creator<LifePayCityBean>() {
        @Override
        public LifePayCityBean createFromParcel(Parcel source) {
            return new LifePayCityBean(source);
        }

        @Override
        public LifePayCityBean[] newArray(int size) {
            return new LifePayCityBean[size];
        }
    };
}
