/*
 * Holds one announcement as mapped from JSON by Gson, moves it between components as a Parcelable,
 * and turns it into a DBAnnounce for storage through createAnnounce. The parcel stores fields by
 * position and mixes strings, a long and an int. writeToParcel and the Parcel constructor must
 * therefore stay in step field by field, in both order and type.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBAnnounce;

public class Announcement implements Parcelable {

    @SerializedName("Id")
    public String id;
    @SerializedName("Title")
    public String title;
    /**
     * Mapped into a long; the shown code only copies it unchanged.
     */
    @SerializedName("InsertTime")
    public long insertTime;
    @SerializedName("Content")
    public String content;
    @SerializedName("VillageId")
    public String villageId;
    @SerializedName("State")
    public int state;
    @SerializedName("Signature")
    public String signature;

    public Announcement() {
    }

    /**
     * Each read must use the same type as the matching write. Reading the long with readInt, for
     * example, would misalign every field after it.
     */
    protected Announcement(Parcel in) {
        id = in.readString();
        title = in.readString();
        insertTime = in.readLong();
        content = in.readString();
        villageId = in.readString();
        state = in.readInt();
        signature = in.readString();
    }

    public static final Creator<Announcement> CREATOR = new Creator<Announcement>() {
        @Override
        public Announcement createFromParcel(Parcel in) {
            return new Announcement(in);
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeLong(insertTime);
        parcel.writeString(content);
        parcel.writeString(villageId);
        parcel.writeInt(state);
        parcel.writeString(signature);
    }

    public String getTitle() {
        return title;
    }

    public String getSignature() {
        return signature;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getContent() {
        return content;
    }

    /**
     * 创建Announce存库对象
     */
    public DBAnnounce createAnnounce() {
        // Copies all seven fields one to one with no checks, so null strings here stay null in the
        // stored record. Each call builds a new object, so later edits to this announcement do not
        // reach a record already created.
        DBAnnounce announce = new DBAnnounce();
        announce.setId(this.id);
        announce.setState(this.state);
        announce.setTitle(this.title);
        announce.setContent(this.content);
        announce.setSignature(this.signature);
        announce.setVillageId(this.villageId);
        announce.setInsertTime(this.insertTime);
        return announce;
    }
}
