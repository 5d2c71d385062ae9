/*
 * Records one lock operation as JSON, using the SerializedName keys, and as a Parcelable. A caller
 * builds it from a KeyBean, which fixes the lock identity, the remote flag and the Bluetooth
 * generation and starts the timer. The caller can chain setAdmin or setIsOneButtonOpen, then calls
 * setResult when the operation ends; setResult stamps the time, measures the elapsed milliseconds
 * and copies in the cached location. The parcel form writes seventeen fields in one fixed order,
 * and the Parcel constructor reads them back in that same order.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.baselib.cache.CacheStore;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.TerminusLocation;

import java.util.TimeZone;

/**
 * 描述：操作日志
 */
public class KeyLogBean implements Parcelable {
    /* 锁类型 */
    @SerializedName("LockMAC")
    public String macAddress;
    /**
     * Filled by the KeyBean constructor from either the key id or the remote chip id, depending on
     * whether the key is a Terminus key.
     */
    @SerializedName("LockCode")
    public String lockCode;
    @SerializedName("LockType")
    public int lockType;

    /* 操作结果 */
    @SerializedName("Result")
    public int result;
    @SerializedName("SpendTime")
    public long spendTime;// ms

    /* 是否管理员 */
    @SerializedName("IsAdmin")
    public int isAdmin = 0;
    /**
     * Set to 0 or 1 by the KeyBean constructor: 0 for a Terminus key, 1 otherwise.
     */
    @SerializedName("IsRemote")
    public int isRemote = 0;

    /* 操作时间 */
    @SerializedName("CreateTime")
    public long createTime;
    /**
     * Raw zone offset in seconds, rounded down to whole minutes, with daylight saving left out.
     * For UTC+8, 28,800,000 ms / 60 = 480,000, then / 1000 = 480 minutes, then * 60 = 28,800.
     */
    @SerializedName("TimeZone")
    public long timeZone = TimeZone.getDefault().getRawOffset() / 60 / 1000 * 60;
    /**
     * Transient, so Gson leaves it out of JSON, and it is not parcelled either. Only the KeyBean
     * constructor sets it, and setResult reads it as the operation's start.
     */
    public transient long startOpenTime = 0;

    /* 操作类别 */
    @SerializedName("OperationType")
    public int optionType = OPTION_OPEN_DOOR;// 开门的类型
    @SerializedName("ApplicationType")
    public int applicationType = 0;

    /* 蓝牙版本 */
    @SerializedName("BlueToothChip")
    public String bluetoothChipVersion = "3.0";//4.0  BLE   3.0   SPP
    @SerializedName("BlueToothProtocol")
    public String bluetoothProtocol = "SPP";//4.0  BLE   3.0   SPP

    /* 协议 */
    @SerializedName("Protocol")
    public String protocol = "bluetooth";

    /**
     * 经纬度
     **/
    @SerializedName("Longitude")
    public double longitude;
    @SerializedName("Latitude")
    public double latitude;

    /**
     * Set through setIsOneButtonOpen, which maps the boolean to this 0 or 1 flag.
     */
    @SerializedName("IsOneButton")
    public int isOneButton = 0;//0= 否 1= 是

    /**
     * Transient, so it is left out of JSON and is not written to the parcel.
     */
    public transient int recordId;

    /**
     * Values for optionType; the KeyBean constructor stores whichever the caller passes.
     */
    public static final int OPTION_OPEN_DOOR = 0;    // 开门
    public static final int OPTION_PAIR = 10;    // 配对秘钥
    public static final int OPTION_UPDATE_PAIR_PWD = 11;//修改配对密码
    public static final int OPTION_GET_USER = 20;    // 获取钥匙信息
    public static final int OPTION_OPEN_RECORD = 21;// 读取开门记录
    public static final int OPTION_RESET = 90;//重置配对

    //成功操作
    public static final int RESULT_CONNECT_SUCCESS = 2001;    // 连接锁成功
    /**
     * The result codes passed to setResult fall into bands: 2xxx for success, -1 for a user
     * cancel, 3xxx for connection and transport failures, and 4xxx for rejected input or key
     * state.
     */
    public static final int RESULT_OPERATION_SUCCESS = 2002;//结果操作成功
    public static final int RESULT_OPEN_SUCCESS = 2003;//开门成功

    //取消操作
    public static final int RESULT_CANCELED = -1;//用户取消操作

    //失败操作
    public static final int RESULT_CONNECT_FAIL = 3001;    // 连接锁失败
    public static final int RESULT_RECEIVE_ERROR = 3003;    // 获取数据错误
    public static final int RESULT_COMMUNICATON_ID_FAIL = 3002;    // session id is null;

    public static final int RESULT_DATA_ERROR_MAC = 3004;    // MAC异常
    public static final int RESULT_ERROR_NO_BLUE_TOOTH = 3005; //无蓝牙
    public static final int RESULT_ERROR_IS_NOT_BLE_DEVICE = 3006; //设备不支持Ble
    public static final int RESULT_ERROR_BLUETOOTH_DISABLED = 3007; //蓝牙不可用
    public static final int RESULT_SEND_DATA_ERROR = 3008; //发送数据失败
    public static final int RESULT_READ_DATA_ERROR = 3009; //读数据失败

    public static final int RESULT_DATA_ERROR_FAILS = 4001;    // 配对秘钥传入异常
    public static final int RESULT_DATA_ERROR_FAILA = 4002;    // 传入SessionId异常
    public static final int RESULT_DATA_ERROR_FAILM = 4003;    // 传入mac异常
    public static final int RESULT_DATA_ERROR_FAILD = 4004;    // 传入数据异常
    public static final int RESULT_DATA_ERROR_FAILF = 4005;

    public static final int RESULT_KEY_ERROR_VALIDATE = 4006; // Key is invalidate for the mac;
    public static final int RESULT_KEY_ERROR_OVERDUE = 4007; // Key overdued;
    public static final int RESULT_KEY_ERROR_COLLECT = 4008; // Key not collected;
    public static final int RESULT_ERROR_SET_MODEL = 4009;

    /**
     * Android uses this to rebuild instances. Both overrides only forward to the helper methods
     * above them.
     */
    public static final Creator<KeyLogBean> CREATOR = new Creator<KeyLogBean>() {
        public KeyLogBean createKeyLogBean(Parcel in) {
            return new KeyLogBean(in);
        }

        public KeyLogBean[] newKeyLogBeanArray(int size) {
            return new KeyLogBean[size];
        }

        @Override
        public KeyLogBean createFromParcel(Parcel source) {
            return createKeyLogBean(source);
        }

        @Override
        public KeyLogBean[] newArray(int size) {
            return newKeyLogBeanArray(size);
        }
    };

    public KeyLogBean() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them; any mismatch shifts every later
     * value. startOpenTime and recordId are not restored.
     */
    protected KeyLogBean(Parcel in) {
        lockCode = in.readString();
        macAddress = in.readString();
        lockType = in.readInt();
        result = in.readInt();
        isAdmin = in.readInt();
        isRemote = in.readInt();
        spendTime = in.readLong();
        createTime = in.readLong();
        timeZone = in.readLong();
        optionType = in.readInt();
        applicationType = in.readInt();
        longitude = in.readDouble();
        latitude = in.readDouble();
        bluetoothChipVersion = in.readString();
        bluetoothProtocol = in.readString();
        protocol = in.readString();
        isOneButton = in.readInt();
    }

    /**
     * The lock code depends on the key kind: a Terminus key uses key.id, and any other key uses
     * remoteChipId, or key.id when remoteChipId is null or empty. The Bluetooth fields become
     * 4.0/BLE or 3.0/SPP depending on isBLEDevice. The timer for spendTime starts here.
     */
    public KeyLogBean(KeyBean key, int optionType) {
        this.macAddress = key.mac;
        this.lockType = key.type;
        this.optionType = optionType;

        if (key.isTerminusKey) {
            isRemote = 0;
            lockCode = key.id;
        } else {
            isRemote = 1;
            lockCode = TextUtils.isEmpty(key.remoteChipId) ? key.id : key.remoteChipId;
        }

        bluetoothChipVersion = key.isBLEDevice ? "4.0" : "3.0";
        bluetoothProtocol = key.isBLEDevice ? "BLE" : "SPP";

        startOpenTime = System.currentTimeMillis();
    }

    public KeyLogBean setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin ? 1 : 0;
        return this;
    }

    public KeyLogBean setIsOneButtonOpen(boolean isOneButtonOpen) {
        this.isOneButton = isOneButtonOpen ? 1 : 0;
        return this;
    }

    /**
     * Call once, after the operation ends. The time is first taken in milliseconds so spendTime
     * can be computed, and only then cut to seconds. With startOpenTime 1,000,000 and now
     * 1,002,500, spendTime is 2,500 and createTime is 1,002. With the no-arg constructor,
     * startOpenTime stays 0, so spendTime becomes the whole epoch time in milliseconds.
     */
    public KeyLogBean setResult(int result) {
        createTime = System.currentTimeMillis();
        spendTime = createTime - startOpenTime;
        createTime = createTime / 1000;//创建时间为秒数

        this.result = result;
        double[] latLon = getLocation();
        this.latitude = latLon[0];
        this.longitude = latLon[1];

        return this;
    }

    /**
     * Reads the location string cached under TerminusLocation's class name and expects
     * "latitude,longitude". For example, "31.2,121.5" gives {31.2, 121.5}. An empty string, a null
     * or a count of parts other than two leaves {0, 0}. A part that is not a number throws
     * NumberFormatException, and nothing here catches it.
     */
    public double[] getLocation() {
        double[] latLon = new double[]{0, 0};
        String locSql = new Query<String>(CacheStore.getInstance(), TerminusLocation.class.getName()).get();
        if (!TextUtils.isEmpty(locSql) && locSql.split(",").length == 2) {
            String[] latLonStrings = locSql.split(",");
            latLon[0] = Double.parseDouble(latLonStrings[0]);
            latLon[1] = Double.parseDouble(latLonStrings[1]);
        }
        return latLon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lockCode);
        dest.writeString(macAddress);
        dest.writeInt(lockType);
        dest.writeInt(result);
        dest.writeInt(isAdmin);
        dest.writeInt(isRemote);
        dest.writeLong(spendTime);
        dest.writeLong(createTime);
        dest.writeLong(timeZone);
        dest.writeInt(optionType);
        dest.writeInt(applicationType);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(bluetoothChipVersion);
        dest.writeString(bluetoothProtocol);
        dest.writeString(protocol);
        dest.writeInt(isOneButton);
    }

}
