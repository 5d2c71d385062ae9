/*
 * Holds one lock grant as public fields, which Gson can fill and which can travel between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and both booleans go over the wire as one byte. A Parcel carries no
 * field names, so a field added or moved on one side only would shift every later value into the
 * wrong field. Any new field needs the same position in both lists.
 */
package com.dorsario.lock.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lock grant from the server (the "Attr" of a layer key, the items of the key lists); KeyBean(LockAuth)
 * and KeyDao.applyAuth copy it onto a stored key. Also kept as JSON in preferences by KeyDao.
 */
public class LockAuth implements Parcelable {
    public String id;
    public String alias;
    public String cipher;
    public boolean isShareable;
    public int type;
    public int authType;
    public long startTime;
    public long endTime;
    public String userFromMobile;
    public String userFromName;
    public int sort;
    public int state;
    public String lockCode;
    public long createTime;
    public int isShow;
    public boolean isNeedCheckIn;
    public int groupId;
    public String groupName;
    public int featureBits;
    public int functionBits;
    public int IsLimitOpen;
    public double latitude;
    public double longitude;
    public String layerId;
    public String layerPath;
    public String idOriginal;
    public int isPrivate;
    public String projectId;
    public String projectName;
    public int isSmartOffice;
    public String spaceId;
    public String spaceName;

    /**
     * Leaves every field at its default (null, 0, false) until it is set.
     */
    public LockAuth() {
    }

    /**
     * The read order must match writeToParcel exactly, from id through to spaceName.
     */
    protected LockAuth(Parcel in) {
        id = in.readString();
        alias = in.readString();
        cipher = in.readString();
        // Parcel has no boolean reader here, so the byte is read back: any non-zero value means
        // true.
        isShareable = in.readByte() != 0;
        type = in.readInt();
        authType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        userFromMobile = in.readString();
        userFromName = in.readString();
        sort = in.readInt();
        state = in.readInt();
        lockCode = in.readString();
        createTime = in.readLong();
        isShow = in.readInt();
        isNeedCheckIn = in.readByte() != 0;
        groupId = in.readInt();
        groupName = in.readString();
        featureBits = in.readInt();
        functionBits = in.readInt();
        IsLimitOpen = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        layerId = in.readString();
        layerPath = in.readString();
        idOriginal = in.readString();
        isPrivate = in.readInt();
        projectId = in.readString();
        projectName = in.readString();
        isSmartOffice = in.readInt();
        spaceId = in.readString();
        spaceName = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a LockAuth from
     * a Parcel.
     */
    public static final Creator<LockAuth> CREATOR = new Creator<LockAuth>() {
        @Override
        public LockAuth createFromParcel(Parcel source) {
            return new LockAuth(source);
        }

        @Override
        public LockAuth[] newArray(int size) {
            // The array's slots start as null; the framework fills them.
            return new LockAuth[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(alias);
        dest.writeString(cipher);
        // Booleans are written as 1 or 0, which the constructor reads back as byte != 0.
        dest.writeByte((byte) (isShareable ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(authType);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(userFromMobile);
        dest.writeString(userFromName);
        dest.writeInt(sort);
        dest.writeInt(state);
        dest.writeString(lockCode);
        dest.writeLong(createTime);
        dest.writeInt(isShow);
        // Same byte encoding as isShareable; it sits between isShow and groupId on both sides.
        dest.writeByte((byte) (isNeedCheckIn ? 1 : 0));
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeInt(featureBits);
        dest.writeInt(functionBits);
        dest.writeInt(IsLimitOpen);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(layerId);
        dest.writeString(layerPath);
        dest.writeString(idOriginal);
        dest.writeInt(isPrivate);
        dest.writeString(projectId);
        dest.writeString(projectName);
        dest.writeInt(isSmartOffice);
        dest.writeString(spaceId);
        dest.writeString(spaceName);
    }
}
