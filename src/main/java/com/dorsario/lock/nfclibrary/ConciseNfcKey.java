/*
 * Holds one NFC key: its id and lock fields, the window in which its password works, its source
 * and type codes, and the result of the last door opening. Keys travel between components as
 * Parcelables, so the Parcel constructor and writeToParcel must keep the same field order. Two
 * keys are equal when both id and rowId match. Ordering uses rowId alone, so lower rowIds sort
 * first. A rowId of -1 marks an empty key; EMPTY has it and release restores it.
 */
package com.dorsario.lock.nfclibrary;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ConciseNfcKey implements Parcelable, Comparable<ConciseNfcKey> {

    /**
     * Shared empty key from createEmpty: rowId is -1 and every other field keeps its default.
     */
    public static final ConciseNfcKey EMPTY = createEmpty();

    /**
     * Rebuilds keys through the protected Parcel constructor; newKey and newKeyArray only wrap the
     * constructor and array creation.
     */
    public static final Creator<ConciseNfcKey> CREATOR = new Creator<ConciseNfcKey>() {
        @Override
        public ConciseNfcKey createFromParcel(Parcel source) {
            return newKey(source);
        }

        @Override
        public ConciseNfcKey[] newArray(int size) {
            return newKeyArray(size);
        }

        public ConciseNfcKey newKey(Parcel in) {
            return new ConciseNfcKey(in);
        }

        public ConciseNfcKey[] newKeyArray(int size) {
            return new ConciseNfcKey[size];
        }
    };
    /**
     * Type codes accepted by isLift; any other type value makes it return false.
     */
    public static final int USER_LIFT_IN = 0x63; //代表进入
    public static final int USER_LIFT_OUT = 0x64; //代表出去
    /**
     * Source codes: isLocalKey checks 1 and isForeverKey checks 4. isRemoteKey accepts 2 to 4, so
     * a forever key also counts as remote.
     */
    public static final int SOURCE_LOCAL = 1; //来自APP默认的
    public static final int SOURCE_DISTANCE = 2;
    public static final int SOURCE_VILLAGE = 3; // 来自于小区的服务器
    public static final int SOURCE_FOREVER = 4;
    public int rowId;
    /**
     * 钥匙Id
     */
    public String id;
    /**
     * 蓝牙Mac
     */
    public String mac;
    /**
     * 钥匙索引
     */
    public String index;
    public String uuid;
    /**
     * 楼号
     */
    public String floor;
    /**
     * 加密位
     */
    public String cipher;
    /***
     * 开锁密码
     */
    public String password;
    public String remoteChipId;
    /**
     * 钥匙的类型
     */
    public int type;
    /**
     * 钥匙授权的类型
     */
    public int authType;
    /**
     * 钥匙来源
     */
    public int source;
    /**
     * 是否显示
     */
    public int isShow;
    public long endUseTime;
    public long startUseTime;
    /**
     * 开门时间
     */
    public long openDoorEndTime;
    public long openDoorStartTime;
    /**
     * 是否开门成功
     */
    public boolean openDoorSuccess;
    /**
     * 开门失败的原因
     */
    public String errorMessage;
    /**
     * 是否需要网络
     */
    public boolean needNetwork;
    /**
     * 钥匙过期
     */
    private boolean overdue;
    /**
     * 钥匙是否失效
     */
    private boolean disable;
    /**
     * 是否到期
     */
    private boolean expire;

    public ConciseNfcKey() {
    }

    private ConciseNfcKey(int rowId) {
        this.rowId = rowId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. overdue, disable, expire and
     * needNetwork are not in the parcel, so a copy always has them false.
     */
    protected ConciseNfcKey(Parcel in) {
        this.rowId = in.readInt();
        this.id = in.readString();
        this.mac = in.readString();
        this.index = in.readString();
        this.uuid = in.readString();
        this.floor = in.readString();
        this.cipher = in.readString();
        this.password = in.readString();
        this.remoteChipId = in.readString();
        this.type = in.readInt();
        this.authType = in.readInt();
        this.source = in.readInt();
        this.isShow = in.readInt();
        this.endUseTime = in.readLong();
        this.startUseTime = in.readLong();
        this.openDoorEndTime = in.readLong();
        this.openDoorStartTime = in.readLong();
        this.openDoorSuccess = in.readByte() != 0;
        this.errorMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rowId);
        dest.writeString(this.id);
        dest.writeString(this.mac);
        dest.writeString(this.index);
        dest.writeString(this.uuid);
        dest.writeString(this.floor);
        dest.writeString(this.cipher);
        dest.writeString(this.password);
        dest.writeString(this.remoteChipId);
        dest.writeInt(this.type);
        dest.writeInt(this.authType);
        dest.writeInt(this.source);
        dest.writeInt(this.isShow);
        dest.writeLong(this.endUseTime);
        dest.writeLong(this.startUseTime);
        dest.writeLong(this.openDoorEndTime);
        dest.writeLong(this.openDoorStartTime);
        dest.writeByte(this.openDoorSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ConciseNfcKey createEmpty() {
        return new ConciseNfcKey(-1);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-cut. Otherwise both id (compared null-aware by TextUtils.equals) and
        // rowId must match, so two released keys, each with a null id and rowId -1, are equal.
        if (obj == this) {
            return true;
        }

        if (obj instanceof ConciseNfcKey) {
            ConciseNfcKey key = (ConciseNfcKey) obj;
            return (TextUtils.equals(this.id, key.id) && this.rowId == key.rowId);
        }

        return false;
    }

    /**
     * 比较两把钥匙的优先级
     */
    @Override
    public int compareTo(ConciseNfcKey another) {
        // Subtracts rowIds, so rowId 3 against 7 gives -4 and the smaller rowId ranks first.
        return this.rowId - another.rowId;
    }

    /**
     * 判断此钥匙是不是本地钥匙
     */
    public boolean isLocalKey() {
        return source == SOURCE_LOCAL;
    }

    /**
     * 判断此钥匙是不是服务器钥匙
     */

    public boolean isRemoteKey() {
        return source >= SOURCE_DISTANCE && source <= SOURCE_FOREVER;
    }

    public boolean isForeverKey() {
        return source == SOURCE_FOREVER;
    }

    public boolean isShow() {
        // Only the value 1 counts as shown; 0, 2 or any other value returns false.
        return isShow == 1;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public boolean isNeedNetwork() {
        return needNetwork;
    }

    public void setNeedNetwork(boolean needNetwork) {
        this.needNetwork = needNetwork;
    }

    public boolean emptyPassword() {
        // True for a null or zero-length password.
        return TextUtils.isEmpty(password);
    }

    /**
     * 此钥匙在当前的时间点是否有能用
     */
    public boolean effectivePassword() {
        // The clock is cut to whole seconds, so startUseTime and endUseTime are compared as
        // seconds with both ends excluded. With start 1000 and end 2000, a now of 1000 or 2000
        // gives false and 1500 gives true.
        long now = System.currentTimeMillis() / 1000;
        return startUseTime < now && now < endUseTime;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * 是否是电梯钥匙
     *
     * @return 是否是电梯钥匙
     */
    public boolean isLift() {
        return type == USER_LIFT_IN || type == USER_LIFT_OUT;
    }

    @Override
    public String toString() {
        return "id = " + id + " rowId = " + rowId + " mac = " + mac + " open = " + openDoorStartTime;
    }

    public void release() {
        // Clears the id and the last-opening result and sets rowId to -1, as createEmpty does. mac
        // becomes null, but index, password, the use times and the other fields stay as they were.
        this.id = null;
        this.rowId = -1;
        this.mac = null;
        this.errorMessage = null;
        this.openDoorStartTime = 0;
        this.openDoorEndTime = 0;
        this.openDoorSuccess = false;
    }
}
