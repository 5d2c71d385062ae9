/*
 * Holds a car brand's id, name and first letter as mapped by Gson. The record is parcelled as
 * three strings, written and read in the same order.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarBrandBean implements Parcelable {
    @SerializedName("Id")
    public String Id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("FirstLetter")
    public String FirstLetter;

    public CarBrandBean() {
    }

    protected CarBrandBean(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        FirstLetter = in.readString();
    }

    public static final Creator<CarBrandBean> CREATOR = new Creator<CarBrandBean>() {
        @Override
        public CarBrandBean createFromParcel(Parcel in) {
            return new CarBrandBean(in);
        }

        @Override
        public CarBrandBean[] newArray(int size) {
            return new CarBrandBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order Id, Name, FirstLetter must match the Parcel constructor.
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(FirstLetter);
    }
}
