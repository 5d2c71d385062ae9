/*
 * The repair worker attached to a repair record, filled by Gson from JSON and Parcelable so it can
 * be passed along with the record.
 */
package com.dorsario.lock.user.query.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 处理报修的维修人员（报修记录的 Personnel），未派单时为 null
 */
public class PersonnelBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    @SerializedName("Phone")
    public String phone;

    public PersonnelBean() {
    }

    /**
     * Reads id, name and phone in the same order writeToParcel writes them; the two methods must
     * stay in step.
     */
    protected PersonnelBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
    }

    /**
     * Static CREATOR that Android looks up to rebuild single instances and arrays.
     */
    public static final Creator<PersonnelBean> CREATOR = new Creator<PersonnelBean>() {
        @Override
        public PersonnelBean createFromParcel(Parcel in) {
            return new PersonnelBean(in);
        }

        @Override
        public PersonnelBean[] newArray(int size) {
            return new PersonnelBean[size];
        }
    };
}
