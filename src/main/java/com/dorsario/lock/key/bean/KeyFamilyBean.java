/*
 * Holds one family member's name, nickname, phone and photo URL, filled from JSON by Gson through
 * the capitalized keys and passed between Android components as a Parcelable whose constructor
 * reads fields in the order writeToParcel writes them.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyFamilyBean implements Parcelable {

    /**
     * Every field starts as an empty string, so a JSON object missing a key leaves "" rather than
     * null when Gson builds through the no-arg constructor.
     */
    @SerializedName("Name")
    public String name = "";
    @SerializedName("NickName")
    public String nickName = "";
    @SerializedName("Phone")
    public String phone = "";
    @SerializedName("Photo")
    public String photoUrl = "";

    public KeyFamilyBean() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    public KeyFamilyBean(Parcel in) {
        name = in.readString();
        nickName = in.readString();
        phone = in.readString();
        photoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(phone);
        dest.writeString(photoUrl);
    }

    public static final Parcelable.Creator<KeyFamilyBean> CREATOR = new Parcelable.Creator<KeyFamilyBean>() {
        @Override
        public KeyFamilyBean createFromParcel(Parcel in) {
            return new KeyFamilyBean(in);
        }

        @Override
        public KeyFamilyBean[] newArray(int size) {
            return new KeyFamilyBean[size];
        }
    };
}
