/*
 * Holds one banner row: a message id used as the key, a read flag, an image URL and a route URI.
 * It implements Parcelable, and writeToParcel and the Parcel constructor must use the same field
 * order.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * banner
 */
public class DBBanner implements Parcelable {
    /***
     * 关联主键
     */
    private long MessageId;
    /***
     * 是否已读
     */
    private int IsRead;
    /***
     * 图片地址
     */
    private String ImageUrl;
    /***
     * 跳转路由
     */
    private String Uri;

    public DBBanner() {
    }

    public DBBanner(long MessageId){
        // Only the key is set; IsRead stays 0 and both strings stay null.
        this.MessageId = MessageId;
    }

    /**
     * The arguments follow the column order that DBBannerDao.readEntity reads.
     */
    public DBBanner(long MessageId, int IsRead, String ImageUrl, String Uri) {
        this.MessageId = MessageId;
        this.IsRead = IsRead;
        this.ImageUrl = ImageUrl;
        this.Uri = Uri;
    }

    public long getMessageId() {
        return this.MessageId;
    }
    public void setMessageId(long MessageId) {
        this.MessageId = MessageId;
    }
    public int getIsRead() {
        return this.IsRead;
    }
    public void setIsRead(int IsRead) {
        this.IsRead = IsRead;
    }
    public String getImageUrl() {
        return this.ImageUrl;
    }
    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }
    public String getUri() {
        return this.Uri;
    }
    public void setUri(String Uri) {
        this.Uri = Uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel format is long, int, string, string in this order. The Parcel constructor
        // must read the fields back in exactly this sequence.
        parcel.writeLong(MessageId);
        parcel.writeInt(IsRead);
        parcel.writeString(ImageUrl);
        parcel.writeString(Uri);
    }

    /**
     * It must stay public static final CREATOR for Android to unmarshal banners. Both callbacks
     * delegate to the helpers below.
     */
    public static final Creator<DBBanner> CREATOR = new Creator<DBBanner>() {
        @Override
        public DBBanner createFromParcel(Parcel parcel) {
            return createBanner(parcel);
        }

        @Override
        public DBBanner[] newArray(int size) {
            return newBannerArray(size);
        }

        public DBBanner createBanner(Parcel parcel) {
            return new DBBanner(parcel);
        }

        public DBBanner[] newBannerArray(int size) {
            return new DBBanner[size];
        }
    };

    /**
     * These reads mirror writeToParcel field for field.
     */
    protected DBBanner(Parcel parcel) {
        MessageId = parcel.readLong();
        IsRead = parcel.readInt();
        ImageUrl = parcel.readString();
        Uri = parcel.readString();
    }

}
