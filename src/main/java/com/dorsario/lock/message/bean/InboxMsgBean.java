/*
 * Extends the DBMessage record with the sending user as a DBUser, so one inbox message can be
 * parsed from JSON together with its "User" object and parcelled whole. The parent's fields are
 * written and read first, then user, which is why the super call comes first in both the
 * constructor and writeToParcel.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBUser;

/**
 * 专门用来存储收件箱中单条消息
 */

public class InboxMsgBean extends DBMessage {
    @SerializedName(value = "User")
    public DBUser user;

    public InboxMsgBean() {
    }

    protected InboxMsgBean(Parcel in) {
        super(in);
        // Passes DBUser's class loader so that readParcelable can find the nested object's
        // CREATOR.
        user = in.readParcelable(DBUser.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(user, 0);
    }

    /**
     * A separate CREATOR makes unparcelling through this type return an InboxMsgBean with user
     * restored, rather than a plain DBMessage.
     */
    public static final Parcelable.Creator<InboxMsgBean> CREATOR = new Parcelable.Creator<InboxMsgBean>() {
        @Override
        public InboxMsgBean createFromParcel(Parcel in) {
            return new InboxMsgBean(in);
        }

        @Override
        public InboxMsgBean[] newArray(int size) {
            return new InboxMsgBean[size];
        }
    };
}
