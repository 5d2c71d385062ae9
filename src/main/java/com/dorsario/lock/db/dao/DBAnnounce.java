/*
 * Holds one announcement row: its Id, read flag, title, content, state, village id, insert time
 * and signature. DBAnnounceDao builds it from a cursor row through the eight-argument constructor
 * and reads it back through the getters. It also implements Parcelable so it can be passed between
 * Android components. The order of the writes in writeToParcel must match the order of the reads
 * in the Parcel constructor.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地数据库表
 */
public class DBAnnounce implements Parcelable {

    /***
     * 信息ID
     */
    private String Id;
    /***
     * 是否已读
     */
    private int IsRead;
    /***
     * 标题内容
     */
    private String Title;
    /***
     * 详细内容
     */
    private String Content;
    /***
     * 状态
     */
    private int State;
    /***
     * 楼盘标识
     */
    private String VillageId;
    /***
     * 插入时间
     */
    private long InsertTime;
    /***
     * 签名
     */
    private String Signature;


    /***
     * 无参
     */
    public DBAnnounce() {
    }

    /***
     * 唯一主键
     * @param Id
     */
    public DBAnnounce(String Id) {
        // Only the key is set here; the int and long fields stay 0 and the other strings stay null
        // until a setter fills them.
        this.Id = Id;
    }


    /**
     * The arguments follow the table's column order 0 to 7, which is the order
     * DBAnnounceDao.readEntity passes cursor values in.
     */
    public DBAnnounce(String Id, int IsRead, String Title, String Content, int State, String VillageId, long InsertTime, String Signature) {
        this.Id = Id;
        this.IsRead = IsRead;
        this.Title = Title;
        this.Content = Content;
        this.State = State;
        this.VillageId = VillageId;
        this.InsertTime = InsertTime;
        this.Signature = Signature;
    }


    public String getId() {
        return this.Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public int getIsRead() {
        return this.IsRead;
    }

    public void setIsRead(int IsRead) {
        this.IsRead = IsRead;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return this.Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getState() {
        return this.State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getVillageId() {
        return this.VillageId;
    }

    public void setVillageId(String VillageId) {
        this.VillageId = VillageId;
    }

    public long getInsertTime() {
        return this.InsertTime;
    }

    public void setInsertTime(long InsertTime) {
        this.InsertTime = InsertTime;
    }

    public String getSignature() {
        return this.Signature;
    }

    public void setSignature(String Signature) {
        this.Signature = Signature;
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The sequence of writes is the parcel format. The Parcel constructor reads the same types
        // in the same order. Inserting or reordering a write here without the matching read shifts
        // every later field; for example, Title would then be read into IsRead's slot.
        parcel.writeString(Id);
        parcel.writeInt(IsRead);
        parcel.writeString(Title);
        parcel.writeString(Content);
        parcel.writeInt(State);
        parcel.writeString(VillageId);
        parcel.writeLong(InsertTime);
        parcel.writeString(Signature);
    }

    /**
     * Android finds this creator by reflection, so it must stay public, static, final and named
     * CREATOR. Both callbacks delegate to the helper methods below.
     */
    public static final Parcelable.Creator<DBAnnounce> CREATOR = new Creator<DBAnnounce>() {
        @Override
        public DBAnnounce createFromParcel(Parcel parcel) {
            return createAnnounce(parcel);
        }

        @Override
        public DBAnnounce[] newArray(int size) {
            return newAnnounceArray(size);
        }

        public DBAnnounce createAnnounce(Parcel parcel) {
            return new DBAnnounce(parcel);
        }

        public DBAnnounce[] newAnnounceArray(int size) {
            return new DBAnnounce[size];
        }
    };

    /**
     * Each read mirrors writeToParcel one for one: strings at positions 1, 3, 4, 6 and 8, ints at
     * 2 and 5, and a long at 7.
     */
    protected DBAnnounce(Parcel parcel) {
        Id = parcel.readString();
        IsRead = parcel.readInt();
        Title = parcel.readString();
        Content = parcel.readString();
        State = parcel.readInt();
        VillageId = parcel.readString();
        InsertTime = parcel.readLong();
        Signature = parcel.readString();
    }


}
