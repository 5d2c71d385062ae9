/*
 * Holds one record, filled from JSON by Gson through the SerializedName keys and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor move all 26 fields
 * in alphabetical order by field name, which is not the declaration order. CREATOR rebuilds an
 * instance through that constructor.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 记录
 */
public class CareTaBean implements Parcelable {
    //小区名称
    @SerializedName(value = "VillageName")
    public String VillageName;
    //楼栋号
    @SerializedName(value = "BuildingNo")
    public String BuildingNo;
    //mac地址
    @SerializedName(value = "MacAddress")
    public String MacAddress;
    //逻辑卡 卡类型
    @SerializedName(value = "LogicalCardType")
    public String LogicalCardType;
    /**
     * Gson matches JSON keys to the SerializedName value, not the Java field name, so renaming a
     * field is harmless but changing a key stops that value from being filled.
     */
    @SerializedName(value = "UserId")
    public String UserId;
    @SerializedName(value = "Id")
    public String Id;
    //记录ID
    @SerializedName(value = "RecordNo")
    public String RecordNo;
    @SerializedName(value = "OperationTime")
    public String OperationTime;
    @SerializedName(value = "UserType")
    public String UserType;
    //昵称
    @SerializedName(value = "NickName")
    public String NickName;
    //凭证Id
    @SerializedName(value = "CardId")
    public String CardId;
    //花费用时
    @SerializedName(value = "SpendTime")
    public long SpendTime;
    //系统时间
    @SerializedName(value = "SystemTime")
    public String SystemTime;
    //结果
    @SerializedName(value = "Result")
    public String Result;
    //楼层名称
    @SerializedName(value = "FloorName")
    public String FloorName;
    @SerializedName(value = "Protocol")
    public String Protocol;
    //客户端类型
    @SerializedName(value = "ClientType")
    public String ClientType;
    @SerializedName(value = "UserNickname")
    public String UserNickname;
    //房号名称
    @SerializedName(value = "HouseName")
    public String HouseName;
    //卡片产品名称
    @SerializedName(value = "CardProductName")
    public String CardProductName;
    //电话
    @SerializedName(value = "MobileNo")
    public String MobileNo;
    //性别
    @SerializedName(value = "Sex")
    public String Sex;
    //身份证
    @SerializedName(value = "IdentityCard")
    public String IdentityCard;
    //授权单元名称
    @SerializedName(value = "BuildingName")
    public String BuildingName;
    //门锁名称
    @SerializedName(value = "DeviceName")
    public String DeviceName;
    //门锁位置
    @SerializedName(value = "DeviceLocation")
    public String DeviceLocation;

    /**
     * Leaves every String null and SpendTime 0 until assigned; Gson can also use this no-argument
     * constructor when it parses JSON.
     */
    public CareTaBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel has no keys, so
     * adding, removing or moving a field on only one side shifts every later value into the wrong
     * field. SpendTime is the 21st value and the only long, so it needs readLong.
     */
    protected CareTaBean(Parcel in) {
        BuildingName = in.readString();
        BuildingNo = in.readString();
        CardId = in.readString();
        CardProductName = in.readString();
        ClientType = in.readString();
        DeviceLocation = in.readString();
        DeviceName = in.readString();
        FloorName = in.readString();
        HouseName = in.readString();
        Id = in.readString();
        IdentityCard = in.readString();
        LogicalCardType = in.readString();
        MacAddress = in.readString();
        MobileNo = in.readString();
        NickName = in.readString();
        OperationTime = in.readString();
        Protocol = in.readString();
        RecordNo = in.readString();
        Result = in.readString();
        Sex = in.readString();
        SpendTime = in.readLong();
        SystemTime = in.readString();
        UserId = in.readString();
        UserNickname = in.readString();
        UserType = in.readString();
        VillageName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must take the same alphabetical slot here and in the Parcel constructor,
        // with the same read and write type.
        dest.writeString(BuildingName);
        dest.writeString(BuildingNo);
        dest.writeString(CardId);
        dest.writeString(CardProductName);
        dest.writeString(ClientType);
        dest.writeString(DeviceLocation);
        dest.writeString(DeviceName);
        dest.writeString(FloorName);
        dest.writeString(HouseName);
        dest.writeString(Id);
        dest.writeString(IdentityCard);
        dest.writeString(LogicalCardType);
        dest.writeString(MacAddress);
        dest.writeString(MobileNo);
        dest.writeString(NickName);
        dest.writeString(OperationTime);
        dest.writeString(Protocol);
        dest.writeString(RecordNo);
        dest.writeString(Result);
        dest.writeString(Sex);
        dest.writeLong(SpendTime);
        dest.writeString(SystemTime);
        dest.writeString(UserId);
        dest.writeString(UserNickname);
        dest.writeString(UserType);
        dest.writeString(VillageName);
    }

    /**
     * Lets Parcel and Intent readers rebuild a CareTaBean; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<CareTaBean> CREATOR = new Parcelable.Creator<CareTaBean>() {
        @Override
        public CareTaBean createFromParcel(Parcel in) {
            return new CareTaBean(in);
        }

        @Override
        public CareTaBean[] newArray(int size) {
            return new CareTaBean[size];
        }
    };
}
