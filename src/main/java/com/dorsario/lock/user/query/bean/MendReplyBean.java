/*
 * A reply under a repair record: Gson fills the public fields from JSON, and the Parcelable
 * methods let it be written into a Parcel and rebuilt along with its record.
 */
package com.dorsario.lock.user.query.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 报修记录下的一条回复（与 repairs/model/MendReplyModel 同样的 JSON 字段），可放进 Parcel 随报修记录传递
 */
public class MendReplyBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("Content")
    public String content;
    @SerializedName("MendId")
    public String mendId;
    @SerializedName("PhotoUrl")
    public String photoUrl;//回复用户头像
    @SerializedName("ReplyUserId")
    public String replyUserId;
    @SerializedName("ReplyUserName")
    public String replyUserName;
    /**
     * Kept as a long and written with writeLong, so the full value survives parceling.
     */
    @SerializedName("CreateDateTime")
    public long createDateTime;

    public MendReplyBean() {
    }

    /**
     * Reads the six strings and then the long in exactly the order writeToParcel writes them; any
     * change to one order must be made to the other, or the fields shift.
     */
    protected MendReplyBean(Parcel in) {
        id = in.readString();
        content = in.readString();
        mendId = in.readString();
        photoUrl = in.readString();
        replyUserId = in.readString();
        replyUserName = in.readString();
        createDateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(mendId);
        dest.writeString(photoUrl);
        dest.writeString(replyUserId);
        dest.writeString(replyUserName);
        dest.writeLong(createDateTime);
    }

    public static final Creator<MendReplyBean> CREATOR = new Creator<MendReplyBean>() {
        @Override
        public MendReplyBean createFromParcel(Parcel in) {
            return new MendReplyBean(in);
        }

        @Override
        public MendReplyBean[] newArray(int size) {
            return new MendReplyBean[size];
        }
    };
}
