/*
 * A Parcelable tree node whose houses field holds child nodes of the same type. Because of this, a
 * village with its houses and each house's keys can travel in an Intent or Bundle as one object.
 * admin and inviting are ints, read as booleans by comparing them with 1. getAllKeys walks the
 * tree depth-first to gather keys. The Parcel constructor has to read the fields in exactly the
 * order writeToParcel writes them, or every later field is shifted.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区/楼栋/门牌：one node of the layer tree a key belongs to (office_info rows). A village holds its
 * houses (门牌) in houses; a house carries its building and floor and the keys of that house.
 */
public class VillageBean implements Parcelable {
    public String id;
    public String name;
    public int type;
    public String parentId;
    public String projectId;
    public String buildingId;
    public String buildingName;
    public String floorId;
    public String floorName;
    public String address;
    public String phone;
    public double latitude;
    public double longitude;
    /**
     * Only 1 counts as admin in isAdmin; 0 or any other value is false.
     */
    public int admin;
    /**
     * Only 1 counts as inviting in isInviting.
     */
    public int inviting;
    public int isShareable;
    public int isSmartOffice;
    public String HouseAuthType;
    public long CheckInTime;
    public long CheckOutTime;
    public String recommend;
    public String dataFingerprint;
    public boolean chooseByUser;
    /** 门牌（下一层） */
    public List<VillageBean> houses;
    /** keys of this node; keyBean is the first of them */
    public List<KeyBean> keyBeanList;
    public KeyBean keyBean;

    public VillageBean() {
    }

    public String getName() {
        return name;
    }

    public List<VillageBean> getItems() {
        // Returns the houses list itself, not a copy, so changes made through it change this node.
        return houses;
    }

    public boolean isAdmin() {
        return admin == 1;
    }

    public boolean isInviting() {
        return inviting == 1;
    }

    /** The keys of this node and of all its houses. */
    public ArrayList<KeyBean> getAllKeys() {
        // Builds a new list on each call. keyBean is used only when keyBeanList is null, so it is
        // not added on top of keyBeanList. Example: keyBeanList [k1] and two houses holding h1 and
        // h2 give [k1, h1, h2].
        ArrayList<KeyBean> keys = new ArrayList<>();
        if (keyBeanList != null) {
            keys.addAll(keyBeanList);
        } else if (keyBean != null) {
            keys.add(keyBean);
        }
        if (houses != null) {
            for (VillageBean house : houses) {
                // Each house adds its own keys and, through recursion, those of its houses.
                keys.addAll(house.getAllKeys());
            }
        }
        return keys;
    }

    @Override
    public String toString() {
        return "VillageBean{id='" + id + "', name='" + name + "', type=" + type + ", projectId='" + projectId
                + "', houses=" + (houses == null ? 0 : houses.size()) + "}";
    }

    protected VillageBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        parentId = in.readString();
        projectId = in.readString();
        buildingId = in.readString();
        buildingName = in.readString();
        floorId = in.readString();
        floorName = in.readString();
        address = in.readString();
        phone = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        admin = in.readInt();
        inviting = in.readInt();
        isShareable = in.readInt();
        isSmartOffice = in.readInt();
        HouseAuthType = in.readString();
        CheckInTime = in.readLong();
        CheckOutTime = in.readLong();
        recommend = in.readString();
        dataFingerprint = in.readString();
        chooseByUser = in.readByte() != 0;
        // readArrayList with this class's loader rebuilds nested entries through CREATOR, and a
        // list written as null comes back as null.
        houses = in.readArrayList(VillageBean.class.getClassLoader());
        keyBeanList = in.readArrayList(KeyBean.class.getClassLoader());
        // Read last because writeToParcel writes keyBean last.
        keyBean = in.readParcelable(KeyBean.class.getClassLoader());
    }

    public static final Creator<VillageBean> CREATOR = new Creator<VillageBean>() {
        @Override
        public VillageBean createFromParcel(Parcel source) {
            return new VillageBean(source);
        }

        @Override
        public VillageBean[] newArray(int size) {
            return new VillageBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(parentId);
        dest.writeString(projectId);
        dest.writeString(buildingId);
        dest.writeString(buildingName);
        dest.writeString(floorId);
        dest.writeString(floorName);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(admin);
        dest.writeInt(inviting);
        dest.writeInt(isShareable);
        dest.writeInt(isSmartOffice);
        dest.writeString(HouseAuthType);
        dest.writeLong(CheckInTime);
        dest.writeLong(CheckOutTime);
        dest.writeString(recommend);
        dest.writeString(dataFingerprint);
        // The flag is stored as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (chooseByUser ? 1 : 0));
        // writeList writes each element by its own type. houses entries go through this
        // writeToParcel, and keyBeanList entries need a type that Parcel can write.
        dest.writeList(houses);
        dest.writeList(keyBeanList);
        dest.writeParcelable(keyBean, flags);
    }
}
