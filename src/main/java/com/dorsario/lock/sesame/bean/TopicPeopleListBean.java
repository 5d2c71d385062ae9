/*
 * Describes one user taking part in a topic: an id, a nickname and a photo URL read from the JSON
 * keys shown. It parcels those three strings in a fixed order. PeopleImageAdapter loads photourl
 * as a round avatar and passes userid on when the avatar is tapped.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 话题用户
 */
public class TopicPeopleListBean implements Parcelable {
    @SerializedName("UserId")
    public String userid;

    @SerializedName("NickName")
    public String nickName;

    @SerializedName("PhotoUrl")
    public String photourl;

    /**
     * This protected constructor, which reads from a Parcel, is the only one. Outside this package
     * and subclasses, instances come from CREATOR or from deserialization.
     */
    protected TopicPeopleListBean(Parcel in) {
        userid = in.readString();
        nickName = in.readString();
        photourl = in.readString();
    }

    public static final Creator<TopicPeopleListBean> CREATOR = new Creator<TopicPeopleListBean>() {
        @Override
        public TopicPeopleListBean createFromParcel(Parcel in) {
            return new TopicPeopleListBean(in);
        }

        @Override
        public TopicPeopleListBean[] newArray(int size) {
            return new TopicPeopleListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, nickname, photo) must match the reads in the Parcel constructor.
        dest.writeString(userid);
        dest.writeString(nickName);
        dest.writeString(photourl);
    }
}
