/*
 * Holds one village's component layout, as Gson reads it from keys such as "Zip", "VillageId" and
 * "Components", and passes it between Android components as a Parcelable. The Parcel constructor
 * reads the same six values, in the same order, that writeToParcel writes.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceInfo2 implements Parcelable {

    @SerializedName("Zip")
    public String dataFingerprint; // 数据指纹

    @SerializedName("VillageId")
    public String villageId;

    @SerializedName("VillageType")
    public int villageType;

    @SerializedName("VillageName")
    public String villageName;
    @SerializedName("Components")
    public List<ServiceBean> itemList;

    /**
     * Not annotated, so Gson matches the key "villageSize" by field name. It defaults to 0 and is
     * parceled last.
     */
    public int villageSize=0;


    /**
     * Sets only villageId; itemList stays null.
     */
    public ServiceInfo2(String villageId) {
        this.villageId = villageId;
    }

    protected ServiceInfo2(Parcel in) {
        dataFingerprint = in.readString();
        villageId = in.readString();
        villageType = in.readInt();
        villageName = in.readString();
        itemList = in.createTypedArrayList(ServiceBean.CREATOR);
        villageSize = in.readInt();
    }

    public static final Creator<ServiceInfo2> CREATOR = new Creator<ServiceInfo2>() {
        @Override
        public ServiceInfo2 createFromParcel(Parcel in) {
            return new ServiceInfo2(in);
        }

        @Override
        public ServiceInfo2[] newArray(int size) {
            return new ServiceInfo2[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataFingerprint);
        dest.writeString(villageId);
        dest.writeInt(villageType);
        dest.writeString(villageName);
        dest.writeTypedList(itemList);
        dest.writeInt(villageSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
