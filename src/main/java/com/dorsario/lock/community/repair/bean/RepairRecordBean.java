/*
 * Holds one repair record that Gson fills from the JSON keys named in each annotation, and that
 * can pass between Android components as a Parcelable. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR calls that constructor to rebuild a
 * record, so the two methods must always change together.
 */
package com.dorsario.lock.community.repair.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.user.query.bean.MendReplyBean;
import com.dorsario.lock.user.query.bean.PersonnelBean;

import java.util.List;

public class RepairRecordBean implements Parcelable{
    @SerializedName("Id")
    public String id;
    @SerializedName("UserId")
    public String userId;
    @SerializedName("VillageId")
    public String villageId;
    @SerializedName("VillageName")
    public String villageName;
    @SerializedName("HouseName")
    public String houseName;
    @SerializedName("MendType")
    public int mendType;
    @SerializedName("Name")
    public String name;
    @SerializedName("Phone")
    public String phone;
    @SerializedName("Describe")
    public String describe;
    @SerializedName("Pictures")
    public String pictures;
    @SerializedName("Status")
    public int status;
    @SerializedName("CreateDateTime")
    public long createDateTime;
    @SerializedName("PayType")
    public int payType;
    @SerializedName("Personnel")
    public PersonnelBean personnel;
    @SerializedName("MendReply")
    public List<MendReplyBean> mendReply;

    /**
     * Gson can use this no-arg constructor; until it assigns a field, that field keeps its Java
     * default.
     */
    public RepairRecordBean() {
    }

    /**
     * Reads are positional, so any difference in order or type from writeToParcel shifts every
     * later read and corrupts the record.
     */
    protected RepairRecordBean(Parcel in) {
        id = in.readString();
        userId = in.readString();
        villageId = in.readString();
        villageName = in.readString();
        houseName = in.readString();
        mendType = in.readInt();
        name = in.readString();
        phone = in.readString();
        describe = in.readString();
        pictures = in.readString();
        status = in.readInt();
        createDateTime = in.readLong();
        payType = in.readInt();
        // The PersonnelBean class loader lets the parcel resolve the nested Parcelable's class,
        // and a null personnel is read back as null.
        personnel = in.readParcelable(PersonnelBean.class.getClassLoader());
        // Rebuilds each reply through MendReplyBean.CREATOR, and a list written as null comes back
        // as null.
        mendReply = in.createTypedArrayList(MendReplyBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(villageId);
        dest.writeString(villageName);
        dest.writeString(houseName);
        dest.writeInt(mendType);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(describe);
        dest.writeString(pictures);
        dest.writeInt(status);
        dest.writeLong(createDateTime);
        dest.writeInt(payType);
        dest.writeParcelable(personnel, 0);
        // Writes a length and then each reply, which createTypedArrayList reads back in the same
        // order.
        dest.writeTypedList(mendReply);
    }

    public static final Creator<RepairRecordBean> CREATOR = new Creator<RepairRecordBean>() {
        @Override
        public RepairRecordBean createFromParcel(Parcel in) {
            return new RepairRecordBean(in);
        }

        @Override
        public RepairRecordBean[] newArray(int size) {
            return new RepairRecordBean[size];
        }
    };
}
