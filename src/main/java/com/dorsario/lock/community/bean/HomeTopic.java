/*
 * Holds a publish prompt text, a link and a login flag as mapped from JSON by Gson. It parcels the
 * three fields in a fixed order, with the flag as one byte. Like Assembly, it also implements
 * Displayable.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeTopic implements Parcelable, Displayable {

    @SerializedName("PublishText")
    public String publishText;
    @SerializedName("Link")
    public String link;
    @SerializedName("NeedLogin")
    public boolean needLogin;

    protected HomeTopic(Parcel in) {
        publishText = in.readString();
        link = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        needLogin = in.readByte() != 0;
    }

    public static final Creator<HomeTopic> CREATOR = new Creator<HomeTopic>() {
        @Override
        public HomeTopic createFromParcel(Parcel in) {
            return new HomeTopic(in);
        }

        @Override
        public HomeTopic[] newArray(int size) {
            return new HomeTopic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(publishText);
        parcel.writeString(link);
        parcel.writeByte((byte) (needLogin ? 1 : 0));
    }
}
