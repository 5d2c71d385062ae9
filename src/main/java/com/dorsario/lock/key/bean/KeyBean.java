/*
 * Holds one lock key, built either from a LockAuth record or from a Parcel, and passed between
 * Android components through the Parcelable pair of writeToParcel and the Parcel constructor.
 * Those two must handle the fields in the same order. Identity rests on id alone: equals, hashCode
 * and difference compare only that field. The capability checks test bits in flag and keyFlag.
 * isRemoteLimit compares the stored latitude and longitude with a caller position to decide
 * whether the key is in range. Two nested comparators order keys by remoteSort or by rssi.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.pass.projects.ProximityHelper;

import java.util.Comparator;

public class KeyBean implements Parcelable {
    public  String id;

    public  String name;

    public  String cipher;

    public  String mac;

    public  boolean isBLEDevice = false;

    /**
     * Starts at -1, and the LockAuth constructor leaves it there, so such keys keep -1 until it is
     * assigned elsewhere. RssiComparator sorts on this value.
     */
    public  int rssi = -1;

    public  int type = -1;

    public  boolean isTerminusKey = false;

    public  boolean isShareable = false;

    public  int authType = -1;

    /**
     * Copied from LockAuth and parcelled, but none of the capability checks in this class read it.
     */
    public  int featureBits;

    /**
     * 授权开始时间
     */
    public  long    startTime = -1;
    /**
     * 授权结束时间
     */
    public  long    endTime   = -1;

    /**
     * 所在家庭(项目)id
     */
    public  String houseId;

    /**
     * 授权来源用户的手机号和昵称
     */
    public String userFrom;
    public String userFromName;

    /**
     * 远程排序值
     */
    public  int remoteSort;

    public  int    remoteState;
    public  String remoteChipId;

    /**
     * 钥匙创建时间
     */
    public long createTime = -1;

    /**
     * 是否展示
     */
    public boolean isShow = false;

    /**
     * Bit word read by the capability checks together with keyFlag. Neither is copied by the
     * LockAuth constructor, so both stay 0 and every check is false until they are set.
     */
    public long flag;

    public int keyFlag;

    public int functionBits;

    public boolean isNeedCheckIn = false;

    public boolean isDSOpened = false;

    public boolean keyChainProduct = false;

    public String version;

    /**
     * 分组ID
     */
    public int groupId;

    public String groupName;

    public int beaconRssi;

    /**
     * Stored position used by isRemoteLimit, where exactly (0, 0) counts as no position.
     */
    public double latitude;
    public double longitude;

    public int IsLimitOpen;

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
     * Equality uses id alone, and two beans whose ids are both null count as equal. hashCode
     * follows the same rule, so keys behave consistently in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyBean keyBean = (KeyBean) o;

        return id != null ? id.equals(keyBean.id) : keyBean.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public KeyBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read. A boolean comes back true for any nonzero
     * byte.
     */
    protected KeyBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        cipher = in.readString();
        mac = in.readString();
        isBLEDevice = in.readByte() != 0;
        rssi = in.readInt();
        type = in.readInt();
        isTerminusKey = in.readByte() != 0;
        isShareable = in.readByte() != 0;
        authType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        houseId = in.readString();
        userFrom = in.readString();
        userFromName = in.readString();
        remoteSort = in.readInt();
        remoteState = in.readInt();
        remoteChipId = in.readString();
        createTime = in.readLong();
        isShow = in.readByte() != 0;
        flag = in.readLong();
        keyFlag = in.readInt();
        featureBits = in.readInt();
        functionBits = in.readInt();
        isNeedCheckIn = in.readByte() != 0;
        isDSOpened = in.readByte() != 0;
        keyChainProduct = in.readByte() != 0;
        groupId = in.readInt();
        groupName = in.readString();
        version = in.readString();
        beaconRssi = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        IsLimitOpen = in.readInt();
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
     * Several fields are renamed on copy: alias goes to name, userFromMobile to userFrom, sort to
     * remoteSort, state to remoteState and lockCode to remoteChipId. The int isShow becomes true
     * for any nonzero value. mac, rssi, flag, keyFlag, houseId and the other device fields are not
     * copied and keep their defaults.
     */
    public KeyBean(LockAuth lau) {
        id = lau.id;

        name = lau.alias;

        cipher = lau.cipher;

        isShareable = lau.isShareable;

        type = lau.type;

        authType = lau.authType;

        startTime = lau.startTime;

        endTime = lau.endTime;

        userFrom = lau.userFromMobile;
        userFromName = lau.userFromName;

        remoteSort = lau.sort;
        remoteState = lau.state;
        remoteChipId = lau.lockCode;

        createTime = lau.createTime;

        isShow = lau.isShow != 0;

        isNeedCheckIn = lau.isNeedCheckIn;

        groupId = lau.groupId;
        groupName = lau.groupName;

        featureBits = lau.featureBits;
        functionBits = lau.functionBits;
        IsLimitOpen = lau.IsLimitOpen;
        latitude = lau.latitude;
        longitude = lau.longitude;
        layerId = lau.layerId;
        layerPath = lau.layerPath;
        idOriginal = lau.idOriginal;
        isPrivate = lau.isPrivate;

        projectId = lau.projectId;
        projectName = lau.projectName;
        isSmartOffice = lau.isSmartOffice;

        spaceId = lau.spaceId;
        spaceName = lau.spaceName;
    }

    /**
     * Returns mac unchanged when it is null or empty; otherwise every colon is removed, so
     * "AA:BB:CC:01:02:03" becomes "AABBCC010203".
     */
    public String getNoColonMac() {
        if (TextUtils.isEmpty(mac)) {
            return mac;
        }

        return mac.replaceAll(":", "");
    }

    /**
     * Parcelable entry point; each bean is rebuilt through the Parcel constructor.
     */
    public static final Parcelable.Creator<KeyBean> CREATOR = new Parcelable.Creator<KeyBean>() {
        @Override
        public KeyBean createFromParcel(Parcel in) {
            return new KeyBean(in);
        }

        @Override
        public KeyBean[] newArray(int size) {
            return new KeyBean[size];
        }
    };

    public boolean compare(KeyBean bean) {
        if (id.equals(bean.id)) {

        }

        return false;
    }


    /**
     * Casts the argument to KeyBean and delegates, so callers must pass a KeyBean.
     */
    public boolean difference(Object bean, boolean change) {
        return difference((KeyBean) bean, change);
    }


    /**
     * Returns true when the ids differ. other and other.id must be non-null, while a null id on
     * this bean simply yields true.
     */
    public boolean difference(KeyBean other, boolean change) {

        return !other.id.equals(id);
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout. featureBits follows keyFlag rather than its
     * declaration position, and the Parcel constructor mirrors that.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cipher);
        dest.writeString(mac);
        dest.writeByte((byte) (isBLEDevice ? 1 : 0));
        dest.writeInt(rssi);
        dest.writeInt(type);
        dest.writeByte((byte) (isTerminusKey ? 1 : 0));
        dest.writeByte((byte) (isShareable ? 1 : 0));
        dest.writeInt(authType);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(houseId);
        dest.writeString(userFrom);
        dest.writeString(userFromName);
        dest.writeInt(remoteSort);
        dest.writeInt(remoteState);
        dest.writeString(remoteChipId);
        dest.writeLong(createTime);
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeLong(flag);
        dest.writeInt(keyFlag);
        dest.writeInt(featureBits);
        dest.writeInt(functionBits);
        dest.writeByte((byte) (isNeedCheckIn ? 1 : 0));
        dest.writeByte((byte) (isDSOpened ? 1 : 0));
        dest.writeByte((byte) (keyChainProduct ? 1 : 0));
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeString(version);
        dest.writeInt(beaconRssi);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);

        dest.writeInt(IsLimitOpen);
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

    /**
     * Only flag is checked here, while the checks below accept a bit from either flag or keyFlag.
     * For example, flag = 0x6 makes this method (bit 0x2) and isSupportRemote (bit 0x4) both true.
     */
    public boolean isSupportTalk() {
        return (flag & 0x2) != 0;
    }

    public boolean isSupportRemote() {
        return (flag & 4) != 0 || (keyFlag & 0x80) != 0;
    }

    public boolean isOncePassword() {
        return (flag & 8) != 0 || (keyFlag & 0x40) != 0;
    }

    public boolean isSupportNfcOpen() {
        return (flag & 0x10) != 0 || (keyFlag & 1) != 0;
    }

    public boolean isSupportFinger() {
        return (keyFlag & 2) != 0 || (flag & 0x20) != 0;
    }

    /**
     * 1 << 3 is bit 0x8 of keyFlag.
     */
    public boolean isSupportBeacon() {
        return (keyFlag & (1 << 3)) != 0 || (flag & 0x80) != 0;
    }

    public boolean isSupportXinDun() {
        return (keyFlag & 0x10) != 0 || (flag & 0x100) != 0;
    }

    public boolean isSupportMulti() {
        return (keyFlag & 0x200) != 0 || (flag & 0x400) != 0;
    }

    public boolean isSupportProtoBuf() {
        return (keyFlag & 0x400) != 0 || (flag & 0x1000) != 0;
    }

    public boolean isSupportShuangMo() {
        return (keyFlag & 0x1000) != 0 || (flag & 0x2000) != 0;
    }

    /**
     * Both words use the same bit position, 0x8000, for this check.
     */
    public boolean isSupportQrcode() {
        return (keyFlag & 0x8000) != 0 || (flag & 0x8000) != 0;
    }

    /**
     * True only for type 95 or 9. isRemoteLimit uses this to choose the caller's scale instead of
     * the fixed limit.
     */
    public boolean isGate() {

        return type == 95 || type == 9;
    }

    /**
     * With no caller position (null, or exactly 0,0) the result is out of range with distance -1.
     * A key with no stored position is reported in range with distance 50001. Otherwise the
     * ProximityHelper distance is compared inclusively with scale for gates and with 5000 for
     * other keys. A distance of 3000 with scale 1000 is out of range for a gate but in range for
     * any other key.
     */
    public ProximityHelper.RangeResult isRemoteLimit(LatLng myPos, int scale) {
        ProximityHelper.RangeResult result;
        if (myPos == null || (myPos != null && myPos.latitude == 0 && myPos.longitude == 0)) {
            result = new ProximityHelper.RangeResult(false, -1);
            return result;
        }
        double targetLat = latitude;
        double targetLong = longitude;
        if (targetLat == 0 && targetLong == 0) {
            result =  new ProximityHelper.RangeResult(true, 50001);
            return result;
        }

        LatLng targetPos = new LatLng(targetLat, targetLong);

        double distance = ProximityHelper.getDistance(targetPos, myPos);
        if (isGate()) {
            //门禁处理：与传入的范围比较
            if(distance<=scale){
                result =  new ProximityHelper.RangeResult(true, distance);
            }else{
                result =  new ProximityHelper.RangeResult(false, distance);
            }
        } else {
            //其他智能门锁：固定范围5000
            if(distance<=5000){
                result =  new ProximityHelper.RangeResult(true, distance);
            }else{
                result =  new ProximityHelper.RangeResult(false, distance);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Includes only cipher, mac, isTerminusKey and name.
        return " cipher = " + cipher + " mac = " + mac + " isTerminusKey = " + isTerminusKey + " name = " + name;
    }

    /**
     * Sorts ascending by remoteSort. With lhs 3 and rhs 5 compare returns -2, so lhs comes first.
     */
    public static class RemoteSortComparator implements Comparator<KeyBean> {
        @Override
        public int compare(KeyBean lhs, KeyBean rhs) {
            return compareByRemoteSort(lhs, rhs);
        }

        public int compareByRemoteSort(KeyBean lhs, KeyBean rhs) {
            return lhs.remoteSort - rhs.remoteSort;
        }
    }

    /**
     * Sorts ascending by rssi, lower values first. With -80 and -60 compare returns -20, so -80
     * comes first.
     */
    public static class RssiComparator implements Comparator<KeyBean> {
        @Override
        public int compare(KeyBean lhs, KeyBean rhs) {
            return compareByRssi(lhs, rhs);
        }

        public int compareByRssi(KeyBean lhs, KeyBean rhs) {
            return lhs.rssi - rhs.rssi;
        }
    }
}
