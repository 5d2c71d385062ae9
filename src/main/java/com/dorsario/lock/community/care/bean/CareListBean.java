/*
 * Gson maps the server's field names onto these fields, and Parcelable lets one relative be passed
 * between screens. writeToParcel and the Parcel constructor handle the same six strings in the
 * same order; adding a field to one but not the other would shift every later value.
 */
package com.dorsario.lock.community.care.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 一个关怀人（/V3/Custodian/List 的一项）：号码、称呼、关系（1 父母、2 配偶、3 子女、0 其他）、
 * 预警时间段（HH:mm:ss，都为 00:00:00 表示没有设置）及其开关（"1" 开、"0" 关）
 */
public class CareListBean implements Parcelable {
    @SerializedName("Phone")
    public String cPhone;
    @SerializedName("Nickname")
    public String nickName;
    @SerializedName("Tag")
    public String tag;
    @SerializedName("Status")
    public String status;
    @SerializedName("StartTime")
    public String startTime;
    @SerializedName("EndTime")
    public String endTime;

    /**
     * No-argument constructor for building a bean by hand or through Gson.
     */
    public CareListBean() {
    }

    /**
     * The read order must match writeToParcel: phone, nickname, tag, status, start, end.
     */
    protected CareListBean(Parcel in) {
        cPhone = in.readString();
        nickName = in.readString();
        tag = in.readString();
        status = in.readString();
        startTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cPhone);
        dest.writeString(nickName);
        dest.writeString(tag);
        dest.writeString(status);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    /**
     * Required by Parcelable; the system uses it to rebuild beans, and arrays of them, from a
     * parcel.
     */
    public static final Creator<CareListBean> CREATOR = new Creator<CareListBean>() {
        @Override
        public CareListBean createFromParcel(Parcel in) {
            return new CareListBean(in);
        }

        @Override
        public CareListBean[] newArray(int size) {
            return new CareListBean[size];
        }
    };
}
