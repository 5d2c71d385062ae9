/*
 * Holds one advertisement record as mapped from JSON by Gson, where each @SerializedName key fills
 * the field below it, and moves it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor move the same 22 string fields in the same order. The parcel carries no
 * field names, so each value is matched to its field by position alone. Every mapped value,
 * including sizes, prices and times, is kept as the raw string received and is never parsed here.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdvertBean implements Parcelable {

    @SerializedName("RangeId")
    public String rangeId;
    @SerializedName("ADId")
    public String AdvertId;
    @SerializedName("ADTitle")
    public String advertTitle;
    @SerializedName("ProjectId")
    public String projectId;
    @SerializedName("ProjectName")
    public String projectName;
    @SerializedName("ShowType")
    public String showType;
    @SerializedName("ImageURL")
    public String imageURL;
    @SerializedName("ADWidth")
    public String advertWidth;
    @SerializedName("ADHeight")
    public String advertHeight;
    @SerializedName("ADURL")
    public String advertURL;
    @SerializedName("VideoURL")
    public String videoURL;
    @SerializedName("PriceUnitShow")
    public String priceUnitShow;
    @SerializedName("PriceUnitAccess")
    public String priceUnitAccess;
    @SerializedName("BuyoutPrice")
    public String buyoutPrice;
    @SerializedName("Currency")
    public String currency;
    @SerializedName("LocationId")
    public String locationId;
    @SerializedName("LocationName")
    public String locationName;
    @SerializedName("LocationWidth")
    public String locationWidth;
    @SerializedName("LocationHeight")
    public String locationHeight;
    @SerializedName("StartTime")
    public String startTime;
    @SerializedName("EndTime")
    public String endTime;
    @SerializedName("Level")
    public String level;
    public int exhibitionType;


    /**
     * Reads fields back in exactly the order writeToParcel wrote them. Inserting, removing or
     * swapping a field on only one side shifts every later value into the wrong field.
     */
    protected AdvertBean(Parcel in) {
        rangeId = in.readString();
        AdvertId = in.readString();
        advertTitle = in.readString();
        projectId = in.readString();
        projectName = in.readString();
        showType = in.readString();
        imageURL = in.readString();
        advertWidth = in.readString();
        advertHeight = in.readString();
        advertURL = in.readString();
        videoURL = in.readString();
        priceUnitShow = in.readString();
        priceUnitAccess = in.readString();
        buyoutPrice = in.readString();
        currency = in.readString();
        locationId = in.readString();
        locationName = in.readString();
        locationWidth = in.readString();
        locationHeight = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        level = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<AdvertBean> CREATOR = new Creator<AdvertBean>() {
        @Override
        public AdvertBean createFromParcel(Parcel in) {
            return new AdvertBean(in);
        }

        @Override
        public AdvertBean[] newArray(int size) {
            return new AdvertBean[size];
        }
    };

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the wire format that the Parcel constructor reads. Null strings are
        // written too and read back as null.
        parcel.writeString(rangeId);
        parcel.writeString(AdvertId);
        parcel.writeString(advertTitle);
        parcel.writeString(projectId);
        parcel.writeString(projectName);
        parcel.writeString(showType);
        parcel.writeString(imageURL);
        parcel.writeString(advertWidth);
        parcel.writeString(advertHeight);
        parcel.writeString(advertURL);
        parcel.writeString(videoURL);
        parcel.writeString(priceUnitShow);
        parcel.writeString(priceUnitAccess);
        parcel.writeString(buyoutPrice);
        parcel.writeString(currency);
        parcel.writeString(locationId);
        parcel.writeString(locationName);
        parcel.writeString(locationWidth);
        parcel.writeString(locationHeight);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeString(level);
    }

}
