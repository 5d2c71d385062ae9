/*
 * Holds one stored key-operation log row: a creation time, a record id, a result code and a data
 * string. It is Parcelable so it can be passed between Android components, with the Parcel
 * constructor and writeToParcel sharing one field layout.
 */
package com.dorsario.lock.library.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：  keyLopBean 数据库类
 * PackageName： com.dorsario.lock.library.domain
 */
public class DBKeyLogBean implements Parcelable {

    public long createTime;
    public int recordId;

    public int result;

    public String data;

    public DBKeyLogBean() {

    }

    /**
     * recordId is not set here and stays 0 until a caller assigns it.
     */
    public DBKeyLogBean(long createTime, int result, String data) {
        this.createTime = createTime;
        this.result = result;
        this.data = data;
    }


    /**
     * Reads in exactly the order writeToParcel writes: recordId, createTime, result, then data.
     * Changing one side alone would misread every later field.
     */
    protected DBKeyLogBean(Parcel in) {
        recordId = in.readInt();
        createTime = in.readLong();
        result = in.readInt();
        data = in.readString();
    }

    public static final Creator<DBKeyLogBean> CREATOR = new Creator<DBKeyLogBean>() {
        @Override
        public DBKeyLogBean createFromParcel(Parcel in) {
            return new DBKeyLogBean(in);
        }

        @Override
        public DBKeyLogBean[] newArray(int size) {
            return new DBKeyLogBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordId);
        dest.writeLong(createTime);
        dest.writeInt(result);
        dest.writeString(data);
    }
}
