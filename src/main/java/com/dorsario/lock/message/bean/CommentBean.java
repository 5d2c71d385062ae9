/*
 * Carries one comment or reply on a footmark entry as a Parcelable with getters and setters. It
 * holds the footmark's id, text and image arrays, the replying and replied-to users, the reply
 * text, a creation time and a photo URL. The Parcel constructor and writeToParcel handle the 12
 * fields in declaration order, and toString prints most of them.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class CommentBean implements Parcelable {

    /**
     * Leaves every field null and CreateTime 0, so callers fill the bean through the setters.
     */
    public CommentBean() {
    }

    private String FootmarkId;
    private String FootmarkDetails;
    /**
     * The arrays travel through writeStringArray and createStringArray, which keep a null array
     * null instead of turning it into an empty one.
     */
    private String[] FootmarkImages;
    private String[] FootmarkImageSize;
    private String ReplyId;
    private String UserId;
    private String NickName;
    private String ReplyToUserId;
    private String ReplyToNickName;
    private String ReplyDetails;
    private long CreateTime;
    private String PhotoUrl;

    /**
     * Must mirror writeToParcel: two strings, the two string arrays, six strings, the long
     * CreateTime, then PhotoUrl. Moving one line on one side misreads every field after it.
     */
    protected CommentBean(Parcel in) {
        FootmarkId = in.readString();
        FootmarkDetails = in.readString();
        FootmarkImages = in.createStringArray();
        FootmarkImageSize = in.createStringArray();
        ReplyId = in.readString();
        UserId = in.readString();
        NickName = in.readString();
        ReplyToUserId = in.readString();
        ReplyToNickName = in.readString();
        ReplyDetails = in.readString();
        CreateTime = in.readLong();
        PhotoUrl = in.readString();
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements of the image array, or null when the array is null.
        return "CommentBean{" +
                "FootmarkId='" + FootmarkId + '\'' +
                ", FootmarkDetails='" + FootmarkDetails + '\'' +
                ", FootmarkImages=" + Arrays.toString(FootmarkImages) +
                ", ReplyId='" + ReplyId + '\'' +
                ", UserId='" + UserId + '\'' +
                ", NickName='" + NickName + '\'' +
                ", ReplyToUserId='" + ReplyToUserId + '\'' +
                ", ReplyToNickName='" + ReplyToNickName + '\'' +
                ", ReplyDetails='" + ReplyDetails + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                '}';
    }

    public String getFootmarkId() {
        return FootmarkId;
    }

    public void setFootmarkId(String FootmarkId) {
        this.FootmarkId = FootmarkId;
    }

    public String getFootmarkDetails() {
        return FootmarkDetails;
    }

    public void setFootmarkDetails(String FootmarkDetails) {
        this.FootmarkDetails = FootmarkDetails;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it also appear in this bean.
     */
    public String[] getFootmarkImages() {
        return FootmarkImages;
    }

    /**
     * Keeps the caller's array reference rather than copying it.
     */
    public void setFootmarkImages(String[] FootmarkImages) {
        this.FootmarkImages = FootmarkImages;
    }

    public String getReplyId() {
        return ReplyId;
    }

    public void setReplyId(String ReplyId) {
        this.ReplyId = ReplyId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getReplyToUserId() {
        return ReplyToUserId;
    }

    public void setReplyToUserId(String ReplyToUserId) {
        this.ReplyToUserId = ReplyToUserId;
    }

    public String getReplyToNickName() {
        return ReplyToNickName;
    }

    public void setReplyToNickName(String ReplyToNickName) {
        this.ReplyToNickName = ReplyToNickName;
    }

    public String getReplyDetails() {
        return ReplyDetails;
    }

    public void setReplyDetails(String ReplyDetails) {
        this.ReplyDetails = ReplyDetails;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String PhotoUrl) {
        this.PhotoUrl = PhotoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here needs a read in the same position and of the same type in the Parcel
        // constructor.
        dest.writeString(FootmarkId);
        dest.writeString(FootmarkDetails);
        dest.writeStringArray(FootmarkImages);
        dest.writeStringArray(FootmarkImageSize);
        dest.writeString(ReplyId);
        dest.writeString(UserId);
        dest.writeString(NickName);
        dest.writeString(ReplyToUserId);
        dest.writeString(ReplyToNickName);
        dest.writeString(ReplyDetails);
        dest.writeLong(CreateTime);
        dest.writeString(PhotoUrl);
    }

    /**
     * Lets Parcel readers rebuild a CommentBean through the protected constructor; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
