/*
 * Carries one topic record from the server. Gson fills the public fields from the JSON keys in
 * @SerializedName, and Parcelable support lets the record travel in Bundles and nested inside
 * TopicFootprintBean. All twelve fields are Strings, including flags, counts and times, so callers
 * must parse them wherever numbers are needed. The Parcel constructor and writeToParcel keep the
 * same twelve-field order.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 话题
 */
public class TopicBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    /**
     * The topic name is shown as is by SearchAssociationAdapter and wrapped in hash marks by
     * TopicListAdapter.
     */
    @SerializedName("Topic")
    public String topic;
    /**
     * TopicListAdapter shows this as the row's second text line.
     */
    @SerializedName("Intro")
    public String intro;
    @SerializedName("Area")
    public String area;
    @SerializedName("IsHot")
    public String isHot;
    @SerializedName("IsSys")
    public String isSys;
    @SerializedName("FileKey")
    public String fileKey;
    @SerializedName("CreateUserId")
    public String createUserId;
    /**
     * The count is kept as text, just as it arrives under FootmarkCount.
     */
    @SerializedName("FootmarkCount")
    public String footmarkCount;
    @SerializedName("UpdateTime")
    public String updateTime;
    @SerializedName("CreateTime")
    public String createTime;
    /**
     * TopicListAdapter hides the row image when this is null or empty.
     */
    @SerializedName("ImageUrl")
    public String imageUrl;

    public TopicBean() {

    }

    /**
     * The reads mirror writeToParcel field by field; reordering either side shifts every later
     * value.
     */
    protected TopicBean(Parcel in) {
        id = in.readString();
        topic = in.readString();
        intro = in.readString();
        area = in.readString();
        isHot = in.readString();
        isSys = in.readString();
        fileKey = in.readString();
        createUserId = in.readString();
        footmarkCount = in.readString();
        updateTime = in.readString();
        createTime = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written at the same position as it is read in the Parcel
        // constructor.
        dest.writeString(id);
        dest.writeString(topic);
        dest.writeString(intro);
        dest.writeString(area);
        dest.writeString(isHot);
        dest.writeString(isSys);
        dest.writeString(fileKey);
        dest.writeString(createUserId);
        dest.writeString(footmarkCount);
        dest.writeString(updateTime);
        dest.writeString(createTime);
        dest.writeString(imageUrl);
    }
}
