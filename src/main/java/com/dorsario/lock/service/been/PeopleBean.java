/*
 * Parcelable staff record with four Gson-mapped strings plus two local fields, the selection flag
 * and a grouping index, which carry no SerializedName and are set through their setters.
 * writeToParcel and the Parcel constructor must use the same order: Id, Name, Avatar, OrgName, the
 * check byte, then index; any new field has to go in at the same place in both.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 一名员工（参会人、审批人、通讯录中的人）。check 与 index 只在本地用：选中标记与通讯录的首字母分组。
 */
public class PeopleBean implements Parcelable {

    @SerializedName("Id")
    private String Id;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Avatar")
    private String Avatar;
    @SerializedName("OrgName")
    private String OrgName;

    /**
     * Written to a parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isCheck;
    private String index;

    public PeopleBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field
     * into the wrong slot.
     */
    protected PeopleBean(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        Avatar = in.readString();
        OrgName = in.readString();
        isCheck = in.readByte() != 0;
        index = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild instances from a parcel and allocate
     * arrays of them through newArray.
     */
    public static final Creator<PeopleBean> CREATOR = new Creator<PeopleBean>() {
        @Override
        public PeopleBean createFromParcel(Parcel in) {
            return new PeopleBean(in);
        }

        @Override
        public PeopleBean[] newArray(int size) {
            return new PeopleBean[size];
        }
    };

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(Avatar);
        dest.writeString(OrgName);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(index);
    }
}
