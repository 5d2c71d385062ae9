/*
 * Holds one key-share record read from JSON: who shared it, which village, building and house it
 * is for, its state, its time window and the keys it carries. The parcel form writes every field
 * in a fixed order that the Parcel constructor reads back the same way. The nested keys travel as
 * a typed list of ReceiveKeyBean.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KeyReceivingLogBean implements Parcelable {
    /**
     * Id : 分享id
     * UserFrom : 触发人id
     * UserFromName : 触发人name
     * UserFromMobile : 触发人电话号码
     * UserTo : 接收人id
     * HouseName : 业主家
     * VillageName : 小区
     * BuildingName : 2号/楼栋
     * UserFromPhoto : 触发人头像地址
     * CountryCode : 86/国家码
     * State : 3/状态
     * CreateTime : 创建时间
     * StartTime : 开始
     * EndTime : 结束
     */

    @SerializedName("Id")
    public String id;
    /**
     * The JSON key UserFrom holds the sharer's id, so the field name adds an Id suffix.
     */
    @SerializedName("UserFrom")
    public String userFromId;
    @SerializedName("UserFromName")
    public String userFromName;
    @SerializedName("UserFromMobile")
    public String userFromMobile;
    @SerializedName("HouseName")
    public String houseName;
    @SerializedName("BuildingName")
    public String buildingName;
    @SerializedName("VillageName")
    public String villageName;
    @SerializedName("UserFromPhoto")
    public String userFromPhoto;
    @SerializedName("CountryCode")
    public String countryCode;
    @SerializedName("UserTo")
    public String userTo;
    @SerializedName("State")
    public int state;//0=等待1=完成2=过期3=取消
    @SerializedName("CreateTime")
    public long createTime;

    @SerializedName("StartTime")
    public long startTime;

    @SerializedName("EndTime")
    public long endTime;

    /**
     * Maps the JSON key RecodeType, spelled as it stands.
     */
    @SerializedName("RecodeType")
    public int recodeType;

    /**
     * A Parcel has no boolean write here, so this travels as one byte, 1 or 0.
     */
    @SerializedName("IsAccepted")
    public boolean isAccepted;

    @SerializedName("Alias")
    public String alias;

    /**
     * Each element is parcelled through ReceiveKeyBean's own writeToParcel and CREATOR.
     */
    @SerializedName("Keys")
    public ArrayList<ReceiveKeyBean> keys;



    public KeyReceivingLogBean() {
    }

    /**
     * Order matters: isAccepted is read before recodeType because writeToParcel writes them in
     * that order. Any nonzero byte counts as true. createTypedArrayList pairs with writeTypedList,
     * so a null list comes back as null.
     */
    protected KeyReceivingLogBean(Parcel in) {
        id = in.readString();
        userFromId = in.readString();
        userFromName = in.readString();
        userFromMobile = in.readString();
        houseName = in.readString();
        buildingName = in.readString();
        villageName = in.readString();
        userFromPhoto = in.readString();
        countryCode = in.readString();
        userTo = in.readString();
        state = in.readInt();
        createTime = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        isAccepted = in.readByte() != 0;
        recodeType = in.readInt();
        alias = in.readString();
        keys = in.createTypedArrayList(ReceiveKeyBean.CREATOR);
    }

    /**
     * Both overrides forward to the helper methods above them.
     */
    public static final Creator<KeyReceivingLogBean> CREATOR = new Creator<KeyReceivingLogBean>() {
        public KeyReceivingLogBean createKeyReceivingLogBean(Parcel in) {
            return new KeyReceivingLogBean(in);
        }

        public KeyReceivingLogBean[] newKeyReceivingLogBeanArray(int size) {
            return new KeyReceivingLogBean[size];
        }

        @Override
        public KeyReceivingLogBean createFromParcel(Parcel source) {
            return createKeyReceivingLogBean(source);
        }

        @Override
        public KeyReceivingLogBean[] newArray(int size) {
            return newKeyReceivingLogBeanArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userFromId);
        dest.writeString(userFromName);
        dest.writeString(userFromMobile);
        dest.writeString(houseName);
        dest.writeString(buildingName);
        dest.writeString(villageName);
        dest.writeString(userFromPhoto);
        dest.writeString(countryCode);
        dest.writeString(userTo);
        dest.writeInt(state);
        dest.writeLong(createTime);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (isAccepted ? 1 : 0));
        dest.writeInt(recodeType);
        dest.writeString(alias);
        dest.writeTypedList(keys);
    }


}
