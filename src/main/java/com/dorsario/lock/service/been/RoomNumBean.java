/*
 * Holds a number, its display string and a selection flag, and passes them between Android
 * components as a Parcelable. Without SerializedName annotations, Gson would match the JSON keys
 * "Number", "NumberStr" and "isCheck" by field name.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomNumBean implements Parcelable {
    private String Number;
    private String NumberStr;
    private boolean isCheck;

    /**
     * Reads in the same order writeToParcel writes: Number, NumberStr, then the flag.
     */
    protected RoomNumBean(Parcel in) {
        Number = in.readString();
        NumberStr = in.readString();
        // The flag travels as one byte; any nonzero value reads as true.
        isCheck = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Number);
        dest.writeString(NumberStr);
        // Writes 1 for true and 0 for false, matching the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomNumBean> CREATOR = new Creator<RoomNumBean>() {
        @Override
        public RoomNumBean createFromParcel(Parcel in) {
            return new RoomNumBean(in);
        }

        @Override
        public RoomNumBean[] newArray(int size) {
            return new RoomNumBean[size];
        }
    };

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getNumberStr() {
        return NumberStr;
    }

    public void setNumberStr(String numberStr) {
        NumberStr = numberStr;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
