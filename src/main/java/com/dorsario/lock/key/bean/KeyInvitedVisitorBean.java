/*
 * Carries one visitor authorization record: granting and receiving users, company, building and
 * floor names, a start and end time, state, acceptance and a memo. Gson fills it from JSON through
 * the capitalized keys in @SerializedName. It moves between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyInvitedVisitorBean implements Parcelable {

    @SerializedName("Id")
    public String id;

    @SerializedName("UserFromMobile")
    public String userFromMobile;

    @SerializedName("CompanyName")
    public String companyName;

    @SerializedName("BuildingName")
    public String buildingName;

    @SerializedName("FloorName")
    public String floorName;

    /**
     * 授权用户id
     */
    @SerializedName("UserFrom")
    public String userFrom;

    @SerializedName("CountryCode")
    public String countryCode;

    /**
     * 被授权用户id
     */
    @SerializedName("UserTo")
    public String userTo;

    @SerializedName("UserNameTo")
    public String userToName;

    /**
     * 开始时间
     */
    @SerializedName("StartTime")
    public long startTime;

    /**
     * 结束时间
     */
    @SerializedName("EndTime")
    public long endTime;

    /**
     * 授权状态
     */
    @SerializedName("State")
    public int state = -1;

    /**
     * Parcelled as one byte, 1 or 0, and read back as true for any nonzero value.
     */
    @SerializedName("IsAccepted")
    public boolean isAccepted;

    @SerializedName("Memo")
    public String memo;

    @SerializedName("CreateTime")
    public long createTime;

    /**
     * Leaves state at -1 and everything else null, 0 or false. Gson relies on this constructor, so
     * absent JSON keys keep these defaults.
     */
    public KeyInvitedVisitorBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Changing one side alone shifts
     * every later value.
     */
    protected KeyInvitedVisitorBean(Parcel in) {
        id = in.readString();
        userFromMobile = in.readString();
        companyName = in.readString();
        buildingName = in.readString();
        floorName = in.readString();
        userFrom = in.readString();
        countryCode = in.readString();
        userTo = in.readString();
        userToName = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        state = in.readInt();
        isAccepted = in.readByte() != 0;
        memo = in.readString();
        createTime = in.readLong();
    }

    /**
     * Parcelable entry point that rebuilds each record through the Parcel constructor.
     */
    public static final Creator<KeyInvitedVisitorBean> CREATOR = new Creator<KeyInvitedVisitorBean>() {
        @Override
        public KeyInvitedVisitorBean createFromParcel(Parcel in) {
            return new KeyInvitedVisitorBean(in);
        }

        @Override
        public KeyInvitedVisitorBean[] newArray(int size) {
            return new KeyInvitedVisitorBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel layout: nine strings, the two times, state, the
     * acceptance byte, memo and then createTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userFromMobile);
        dest.writeString(companyName);
        dest.writeString(buildingName);
        dest.writeString(floorName);
        dest.writeString(userFrom);
        dest.writeString(countryCode);
        dest.writeString(userTo);
        dest.writeString(userToName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(state);
        dest.writeByte((byte) (isAccepted ? 1 : 0));
        dest.writeString(memo);
        dest.writeLong(createTime);
    }
}
