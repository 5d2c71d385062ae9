/*
 * Carries one NFC user entry as five strings (index, type, number, enbale, name) and makes it
 * Parcelable. writeString and readString carry null through, so any of the five strings may be
 * null and round-trips intact.
 */
package com.dorsario.lock.library.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class NFCUser implements Parcelable {

    public String index;

    public String type;

    public String number;

    public String enbale;

    public String name;

    /**
     * Leaves all five fields null; callers assign the public fields directly.
     */
    public NFCUser() {

    }


    /**
     * The read order must match writeToParcel exactly: index, type, number, enbale, name. A
     * mismatch would silently swap values between fields, since all five are strings.
     */
    protected NFCUser(Parcel in) {
        index = in.readString();
        type = in.readString();
        number = in.readString();
        enbale = in.readString();
        name = in.readString();
    }

    public static final Creator<NFCUser> CREATOR = new Creator<NFCUser>() {
        @Override
        public NFCUser createFromParcel(Parcel in) {
            return new NFCUser(in);
        }

        @Override
        public NFCUser[] newArray(int size) {
            return new NFCUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(type);
        dest.writeString(number);
        dest.writeString(enbale);
        dest.writeString(name);
    }
}
