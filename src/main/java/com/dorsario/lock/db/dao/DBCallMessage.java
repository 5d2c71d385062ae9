/*
 * Holds one call record: the call time, the village, building and key names, and a status code.
 * The fields are public and also have getters and setters. DBCallMessageDao uses callTime as the
 * record's key. It implements Parcelable, so writeToParcel and the Parcel constructor must agree
 * on field order.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 呼叫消息记录
 */
public class DBCallMessage implements Parcelable {
    /***
     * 呼叫时间
     */
    public long callTime;

    /***
     * 楼盘名
     */
    public String villageName;
    /***
     * 单元名
     */
    public String buildName;

    /***
     * 门禁名
     */
    public String keyName;

    /***
     * 状态
     */
    public int status;

    /**
     * With no arguments, callTime and status start at 0 and the names start as null.
     */
    public DBCallMessage() {
    }

    /**
     * The arguments follow the column order CALLTIME, VILLAGENAME, BUILDNAME, KEYNAME, STATUS,
     * which DBCallMessageDao.readEntity passes in.
     */
    public DBCallMessage(long callTime, String villageName, String buildName, String keyName, int status) {
        this.callTime = callTime;
        this.villageName = villageName;
        this.buildName = buildName;
        this.keyName = keyName;
        this.status = status;
    }

    /**
     * callTime doubles as the DAO key through this getter.
     */
    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel format is long, three strings, then int. The Parcel constructor reads back
        // the same types in the same order.
        parcel.writeLong(callTime);
        parcel.writeString(villageName);
        parcel.writeString(buildName);
        parcel.writeString(keyName);
        parcel.writeInt(status);
    }

    /**
     * It must stay public static final CREATOR for unmarshalling. Both callbacks delegate to the
     * helper methods below.
     */
    public static final Parcelable.Creator<DBCallMessage> CREATOR = new Creator<DBCallMessage>() {
        @Override
        public DBCallMessage createFromParcel(Parcel parcel) {
            return createCallMessage(parcel);
        }

        @Override
        public DBCallMessage[] newArray(int size) {
            return newCallMessageArray(size);
        }

        public DBCallMessage createCallMessage(Parcel parcel) {
            return new DBCallMessage(parcel);
        }

        public DBCallMessage[] newCallMessageArray(int size) {
            return new DBCallMessage[size];
        }
    };

    /**
     * These reads mirror writeToParcel exactly. Changing one side without the other would misalign
     * every later field.
     */
    protected DBCallMessage(Parcel parcel) {
        callTime = parcel.readLong();
        villageName = parcel.readString();
        buildName = parcel.readString();
        keyName = parcel.readString();
        status = parcel.readInt();
    }
}
