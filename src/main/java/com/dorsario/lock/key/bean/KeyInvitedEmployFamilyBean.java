/*
 * Carries one record linking an initiating user to a target user, with village, building and house
 * names, a state and two delete markers. Gson fills it from JSON through the capitalized keys in
 * @SerializedName. It travels between Android components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so both must change together.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyInvitedEmployFamilyBean implements Parcelable {

    @SerializedName("Id")
    public String id;

    @SerializedName("ApplyType")
    public int applyType;

    @SerializedName("UserId")
    public String userId;

    @SerializedName("UserMobileNo")
    public String userMobileNo;

    @SerializedName("UserName")
    public String userName;

    @SerializedName("TargetMobileNo")
    public String targetMobileNo;

    @SerializedName("TargetUserId")
    public String targetUserId;

    @SerializedName("TargetUserName")
    public String targetUserName;

    @SerializedName("VillageId")
    public String villageId;

    @SerializedName("VillageName")
    public String villageName;

    @SerializedName("BuildingId")
    public String buildingId;

    @SerializedName("BuildingName")
    public String buildingName;

    @SerializedName("HouseId")
    public String houseId;

    @SerializedName("HouseName")
    public String houseName;

    @SerializedName("Remark")
    public String remark;

    /**
     * Defaults to -1. Gson uses the no-arg constructor when one exists, so a JSON object without a
     * State key leaves -1 here.
     */
    @SerializedName("State")
    public int state = -1;

    @SerializedName("IsDelete")
    public boolean isDelete;//发起者是否删除

    @SerializedName("IsTargetDelete")
    public boolean isTargetDelete;//接收者是否删除

    @SerializedName("CreateTime")
    public long createTime;

    /**
     * Leaves strings null, numbers 0 and booleans false, except state, which stays -1.
     */
    public KeyInvitedEmployFamilyBean() {
    }

    /**
     * The field order must match writeToParcel exactly; one mismatch shifts every later read.
     * Booleans come back true for any nonzero byte.
     */
    protected KeyInvitedEmployFamilyBean(Parcel in) {
        id = in.readString();
        applyType = in.readInt();
        userId = in.readString();
        userMobileNo = in.readString();
        userName = in.readString();
        targetMobileNo = in.readString();
        targetUserId = in.readString();
        targetUserName = in.readString();
        villageId = in.readString();
        villageName = in.readString();
        buildingId = in.readString();
        buildingName = in.readString();
        houseId = in.readString();
        houseName = in.readString();
        remark = in.readString();
        state = in.readInt();
        isDelete = in.readByte() != 0;
        isTargetDelete = in.readByte() != 0;
        createTime = in.readLong();
    }

    /**
     * Parcelable entry point that rebuilds each record through the Parcel constructor.
     */
    public static final Creator<KeyInvitedEmployFamilyBean> CREATOR = new Creator<KeyInvitedEmployFamilyBean>() {
        @Override
        public KeyInvitedEmployFamilyBean createFromParcel(Parcel in) {
            return new KeyInvitedEmployFamilyBean(in);
        }

        @Override
        public KeyInvitedEmployFamilyBean[] newArray(int size) {
            return new KeyInvitedEmployFamilyBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as a single byte, 1 or 0, and createTime as a long, matching the
     * reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(applyType);
        dest.writeString(userId);
        dest.writeString(userMobileNo);
        dest.writeString(userName);
        dest.writeString(targetMobileNo);
        dest.writeString(targetUserId);
        dest.writeString(targetUserName);
        dest.writeString(villageId);
        dest.writeString(villageName);
        dest.writeString(buildingId);
        dest.writeString(buildingName);
        dest.writeString(houseId);
        dest.writeString(houseName);
        dest.writeString(remark);
        dest.writeInt(state);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeByte((byte) (isTargetDelete ? 1 : 0));
        dest.writeLong(createTime);
    }
}
