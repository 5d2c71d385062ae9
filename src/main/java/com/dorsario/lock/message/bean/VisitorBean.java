/*
 * Holds one visitor profile that Gson fills from JSON keys such as NickName, PhotoUrl and
 * CreateTime, and that Android can pass between components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the eleven fields in one fixed order, so the two must always change
 * together. The other methods are plain accessors and a debug toString.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 访客bean
 */

public class VisitorBean implements Parcelable{

    @SerializedName("NickName")
    private String visitorNickName;//昵称
    @SerializedName("PhotoUrl")
    private String visitorImg;//头像
    @SerializedName("Sex")
    private String visitorGender;//性别
    /**
     * Kept as a String, so Gson stores a JSON number here as its text, for example 25 becomes
     * "25".
     */
    @SerializedName("Age")
    private String visitorAge;//年龄
    @SerializedName("Constellation")
    private String visitorConstellation;//星座
    /**
     * Has no SerializedName, so Gson matches it to the JSON key visitorIntroduction, the field's
     * own name.
     */
    private String visitorIntroduction;//个人介绍

    /**
     * The only long field; it is parceled with writeLong between the introduction and signature
     * strings.
     */
    @SerializedName("CreateTime")
    private long visitorTime;

    @SerializedName("Signature")
    private String visitorSignature;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("Concern")
    private String visitorConcern;

    @SerializedName("ConcernMe")
    private String visitorConcernMe;

    /**
     * Gson uses this no-arg constructor when it builds a bean from JSON; any field missing from
     * the JSON stays null or 0.
     */
    public VisitorBean() {
    }

    /**
     * Eleven reads: six strings, the long visitorTime, then four strings, mirroring writeToParcel;
     * adding a field in only one of the two methods would shift every later value.
     */
    protected VisitorBean(Parcel in) {
        visitorNickName = in.readString();
        visitorImg = in.readString();
        visitorGender = in.readString();
        visitorAge = in.readString();
        visitorConstellation = in.readString();
        visitorIntroduction = in.readString();
        visitorTime = in.readLong();
        visitorSignature = in.readString();
        userId = in.readString();
        visitorConcern = in.readString();
        visitorConcernMe = in.readString();
    }

    /**
     * Android rebuilds visitors through createFromParcel and sizes arrays of them through
     * newArray.
     */
    public static final Creator<VisitorBean> CREATOR = new Creator<VisitorBean>() {
        @Override
        public VisitorBean createFromParcel(Parcel in) {
            return new VisitorBean(in);
        }

        @Override
        public VisitorBean[] newArray(int size) {
            return new VisitorBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    /**
     * flags is ignored; a null string is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(visitorNickName);
        dest.writeString(visitorImg);
        dest.writeString(visitorGender);
        dest.writeString(visitorAge);
        dest.writeString(visitorConstellation);
        dest.writeString(visitorIntroduction);
        dest.writeLong(visitorTime);
        dest.writeString(visitorSignature);
        dest.writeString(userId);
        dest.writeString(visitorConcern);
        dest.writeString(visitorConcernMe);
    }

    public String getVisitorConcernMe() {
        return visitorConcernMe;
    }

    public void setVisitorConcernMe(String visitorConcernMe) {
        this.visitorConcernMe = visitorConcernMe;
    }

    public String getVisitorNickName() {
        return visitorNickName;
    }

    public void setVisitorNickName(String visitorNickName) {
        this.visitorNickName = visitorNickName;
    }

    public String getVisitorGender() {
        return visitorGender;
    }

    public void setVisitorGender(String visitorGender) {
        this.visitorGender = visitorGender;
    }

    public String getVisitorImg() {
        return visitorImg;
    }

    public void setVisitorImg(String visitorImg) {
        this.visitorImg = visitorImg;
    }

    public String getVisitorAge() {
        return visitorAge;
    }

    public void setVisitorAge(String visitorAge) {
        this.visitorAge = visitorAge;
    }

    public String getVisitorConstellation() {
        return visitorConstellation;
    }

    public void setVisitorConstellation(String visitorConstellation) {
        this.visitorConstellation = visitorConstellation;
    }

    public String getVisitorIntroduction() {
        return visitorIntroduction;
    }

    public void setVisitorIntroduction(String visitorIntroduction) {
        this.visitorIntroduction = visitorIntroduction;
    }

    public long getVisitorTime() {
        return visitorTime;
    }

    public void setVisitorTime(long visitorTime) {
        this.visitorTime = visitorTime;
    }

    public String getVisitorSignature() {
        return visitorSignature;
    }

    public void setVisitorSignature(String visitorSignature) {
        this.visitorSignature = visitorSignature;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVisitorConcern() {
        return visitorConcern;
    }

    public void setVisitorConcern(String visitorConcern) {
        this.visitorConcern = visitorConcern;
    }

    @Override
    public String toString() {
        // Prints every field for logging, with visitorTime quoted like the string fields.
        return "VisitorBean{" +
                "visitorNickName='" + visitorNickName + '\'' +
                ", visitorImg='" + visitorImg + '\'' +
                ", visitorGender='" + visitorGender + '\'' +
                ", visitorAge='" + visitorAge + '\'' +
                ", visitorConstellation='" + visitorConstellation + '\'' +
                ", visitorIntroduction='" + visitorIntroduction + '\'' +
                ", visitorTime='" + visitorTime + '\'' +
                ", visitorSignature='" + visitorSignature + '\'' +
                ", userId='" + userId + '\'' +
                ", visitorConcern='" + visitorConcern + '\'' +
                ", visitorConcernMe='" + visitorConcernMe + '\'' +
                '}';
    }
}
