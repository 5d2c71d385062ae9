/*
 * A Parcelable with no fields, so writing it adds nothing to a Parcel and reading it back always
 * gives an empty instance.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单的充值渠道信息（"OfPayInfo"）；界面不读取其中内容，只随订单一起传递
 */
public class OfPayInfo implements Parcelable {

    public OfPayInfo() {
    }

    /**
     * Reads nothing, which matches writeToParcel writing nothing; any field added later needs both
     * sides.
     */
    protected OfPayInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfPayInfo> CREATOR = new Creator<OfPayInfo>() {
        @Override
        public OfPayInfo createFromParcel(Parcel in) {
            return new OfPayInfo(in);
        }

        @Override
        public OfPayInfo[] newArray(int size) {
            return new OfPayInfo[size];
        }
    };
}
