/*
 * Holds one dynamic (footmark) post as delivered by the server. Gson maps the capitalised JSON
 * keys named in @SerializedName onto the public fields. The Parcelable implementation lets the
 * object be passed between Android components. The Parcel constructor and writeToParcel must
 * handle the fields in exactly the same order and with the same types, and CREATOR connects that
 * constructor to Android's unparcelling.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * 动态实体
 */
public class DynamicBean implements Parcelable {
    @SerializedName("FootmarkId")
    public String footmarkId;
    @SerializedName("UserId")
    public String userId;
    @SerializedName("NickName")
    public String nickName;
    @SerializedName("PhotoUrl")
    public String photoUrl;
    @SerializedName("LabelsFootmark")
    public String labelsFootmark;
    @SerializedName("Details")
    public String details;
    @SerializedName("CreateTime")
    public long createTime;
    @SerializedName("IssueAddress")
    public String issueAddress;
    @SerializedName("IssueLongitude")
    public double issueLongitude;
    @SerializedName("IssueLatitude")
    public double issueLatitude;
    @SerializedName("FavourNum")
    public int favourNum;
    @SerializedName("ViewNum")
    public int viewNum;
    @SerializedName("ReplyNum")
    public int replyNum;
    @SerializedName("Favour")
    public boolean favour;
    @SerializedName("Images")
    public List<String> images;

    /**
     * A plain no-argument constructor for Gson and for building an instance by hand.
     */
    public DynamicBean() {
    }

    /**
     * Every read here must match the write in writeToParcel in order and type. If, for example, a
     * double is read where a long was written, every later field is misread.
     */
    protected DynamicBean(Parcel in) {
        footmarkId = in.readString();
        userId = in.readString();
        nickName = in.readString();
        photoUrl = in.readString();
        labelsFootmark = in.readString();
        details = in.readString();
        createTime = in.readLong();
        issueAddress = in.readString();
        issueLongitude = in.readDouble();
        issueLatitude = in.readDouble();
        favourNum = in.readInt();
        viewNum = in.readInt();
        replyNum = in.readInt();
        // The boolean travels as a byte: 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        favour = in.readByte() != 0;
        // This pairs with writeStringList. A null list is written as length -1 and reads back as
        // null.
        images = in.createStringArrayList();
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray is used when
     * parcelling arrays of this type.
     */
    public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel in) {
            return new DynamicBean(in);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(footmarkId);
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(photoUrl);
        dest.writeString(labelsFootmark);
        dest.writeString(details);
        dest.writeLong(createTime);
        dest.writeString(issueAddress);
        dest.writeDouble(issueLongitude);
        dest.writeDouble(issueLatitude);
        dest.writeInt(favourNum);
        dest.writeInt(viewNum);
        dest.writeInt(replyNum);
        // Adding a field requires a matching write at the same position here and a read in the
        // Parcel constructor.
        dest.writeByte((byte) (favour ? 1 : 0));
        dest.writeStringList(images);
    }
}
