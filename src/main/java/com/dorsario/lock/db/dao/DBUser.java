/*
 * Holds one user's profile, keyed by the UserId string, and moves it between JSON, the local table
 * and Android parcels. Gson uses the SerializedName keys, and the DAO uses the getters and
 * setters. The Parcel constructor and writeToParcel copy all thirteen fields in one fixed order.
 * Age and Gender are primitive ints, so a missing JSON value or a fresh object leaves them at 0
 * rather than null.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户资料（表 DBUSER），主键为用户 Id
 */
public class DBUser implements Parcelable {

    /**
     * UserId is the primary key, and the DAO uses it as the entity key for both insert and lookup.
     * The column is NOT NULL, so it must be set before the user is saved.
     */
    @SerializedName("UserId")
    private String UserId;
    @SerializedName("Phone")
    private String Phone;
    @SerializedName("Name")
    private String Name;
    @SerializedName("NickName")
    private String NickName;
    @SerializedName("Avatar")
    private String Avatar;
    @SerializedName("Age")
    private int Age;
    @SerializedName("Gender")
    private int Gender;
    @SerializedName("BirthDate")
    private String BirthDate;
    @SerializedName("Blood")
    private String Blood;
    @SerializedName("Job")
    private String Job;
    @SerializedName("Constellation")
    private String Constellation;
    @SerializedName("Signature")
    private String Signature;
    @SerializedName("Labels")
    private String Labels;

    public DBUser() {
    }

    /**
     * A key-only constructor: every other String field stays null, and Age and Gender stay 0.
     */
    public DBUser(String UserId) {
        this.UserId = UserId;
    }

    /**
     * The parameters follow the table's column order, from UserId through Labels.
     */
    public DBUser(String UserId, String Phone, String Name, String NickName, String Avatar, int Age, int Gender,
                  String BirthDate, String Blood, String Job, String Constellation, String Signature, String Labels) {
        this.UserId = UserId;
        this.Phone = Phone;
        this.Name = Name;
        this.NickName = NickName;
        this.Avatar = Avatar;
        this.Age = Age;
        this.Gender = Gender;
        this.BirthDate = BirthDate;
        this.Blood = Blood;
        this.Job = Job;
        this.Constellation = Constellation;
        this.Signature = Signature;
        this.Labels = Labels;
    }

    public String getUserId() { return UserId; }
    public void setUserId(String UserId) { this.UserId = UserId; }
    public String getPhone() { return Phone; }
    public void setPhone(String Phone) { this.Phone = Phone; }
    public String getName() { return Name; }
    public void setName(String Name) { this.Name = Name; }
    public String getNickName() { return NickName; }
    public void setNickName(String NickName) { this.NickName = NickName; }
    public String getAvatar() { return Avatar; }
    public void setAvatar(String Avatar) { this.Avatar = Avatar; }
    public int getAge() { return Age; }
    public void setAge(int Age) { this.Age = Age; }
    public int getGender() { return Gender; }
    public void setGender(int Gender) { this.Gender = Gender; }
    public String getBirthDate() { return BirthDate; }
    public void setBirthDate(String BirthDate) { this.BirthDate = BirthDate; }
    public String getBlood() { return Blood; }
    public void setBlood(String Blood) { this.Blood = Blood; }
    public String getJob() { return Job; }
    public void setJob(String Job) { this.Job = Job; }
    public String getConstellation() { return Constellation; }
    public void setConstellation(String Constellation) { this.Constellation = Constellation; }
    public String getSignature() { return Signature; }
    public void setSignature(String Signature) { this.Signature = Signature; }
    public String getLabels() { return Labels; }
    public void setLabels(String Labels) { this.Labels = Labels; }

    /**
     * Reads must mirror writeToParcel exactly, with strings and ints read in the order they were
     * written. Any change to one method needs the same change to the other, or later fields are
     * read from the wrong place.
     */
    protected DBUser(Parcel in) {
        UserId = in.readString();
        Phone = in.readString();
        Name = in.readString();
        NickName = in.readString();
        Avatar = in.readString();
        Age = in.readInt();
        Gender = in.readInt();
        BirthDate = in.readString();
        Blood = in.readString();
        Job = in.readString();
        Constellation = in.readString();
        Signature = in.readString();
        Labels = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString handles null, so unset text fields come back as null, while Age and Gender,
        // being ints, always come back as numbers.
        dest.writeString(UserId);
        dest.writeString(Phone);
        dest.writeString(Name);
        dest.writeString(NickName);
        dest.writeString(Avatar);
        dest.writeInt(Age);
        dest.writeInt(Gender);
        dest.writeString(BirthDate);
        dest.writeString(Blood);
        dest.writeString(Job);
        dest.writeString(Constellation);
        dest.writeString(Signature);
        dest.writeString(Labels);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a user and newArray to size arrays of users when
     * unparcelling.
     */
    public static final Creator<DBUser> CREATOR = new Creator<DBUser>() {
        @Override
        public DBUser createFromParcel(Parcel in) {
            return new DBUser(in);
        }

        @Override
        public DBUser[] newArray(int size) {
            return new DBUser[size];
        }
    };
}
