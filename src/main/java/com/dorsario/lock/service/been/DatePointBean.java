/*
 * Gson fills two strings from the "IdCount" and "Ymd" keys, and the bean moves through a Parcel by
 * writing and reading them in the same order. toString prints both values, each in single quotes.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DatePointBean implements Parcelable {
    @SerializedName("IdCount")
    private String IdCount;
    @SerializedName("Ymd")
    private String Ymd;

    /**
     * Reads IdCount then Ymd, matching writeToParcel; null strings round-trip as null because
     * writeString and readString carry null.
     */
    protected DatePointBean(Parcel in) {
        IdCount = in.readString();
        Ymd = in.readString();
    }

    public static final Creator<DatePointBean> CREATOR = new Creator<DatePointBean>() {
        @Override
        public DatePointBean createFromParcel(Parcel in) {
            return new DatePointBean(in);
        }

        @Override
        public DatePointBean[] newArray(int size) {
            return new DatePointBean[size];
        }
    };

    public String getIdCount() {
        return IdCount;
    }

    public void setIdCount(String idCount) {
        IdCount = idCount;
    }

    public String getYmd() {
        return Ymd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IdCount);
        dest.writeString(Ymd);
    }

    public void setYmd(String ymd) {
        Ymd = ymd;
    }

    @Override
    public String toString() {
        return "DatePointBean{" +
                "IdCount='" + IdCount + '\'' +
                ", Ymd='" + Ymd + '\'' +
                '}';
    }
}
