/*
 * Holds an id, a phone number and an access token from JSON, and passes them as a Parcelable. The
 * three strings are written and read in the same order.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PonyStewardBean implements Parcelable {

    @SerializedName("Id")
    public String id;
    @SerializedName("Phone")
    public String phone;
    @SerializedName("AccessToken")
    public String accessToken;

    /**
     * This is the only constructor, and it is protected. Outside code gets instances from the
     * CREATOR below when unparcelling.
     */
    protected PonyStewardBean(Parcel in) {
        this.id = in.readString();
        this.phone = in.readString();
        this.accessToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.phone);
        dest.writeString(this.accessToken);
    }

    public static final Creator<PonyStewardBean> CREATOR = new Creator<PonyStewardBean>() {
        @Override
        public PonyStewardBean createFromParcel(Parcel source) {
            return new PonyStewardBean(source);
        }

        @Override
        public PonyStewardBean[] newArray(int size) {
            return new PonyStewardBean[size];
        }
    };
}
