/*
 * Builds the report record for one lock operation. The Context and Connection constructor gathers
 * lock identity, operation type, Bluetooth kind, product key, user details and signal strength.
 * Later, setResult stamps the finish time, elapsed time and result code. Gson takes JSON keys from
 * the SerializedName annotations, and the transient recordId and startOpenTime are left out of
 * Gson output. Call order matters: construct first, then call setResult when the operation ends,
 * because spendTime is measured from the startOpenTime captured in the constructor.
 */
package com.dorsario.lock.library.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.library.Connection;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.Request2;
import com.dorsario.lock.library.DeviceEventReporter;
import com.dorsario.lock.library.database.KeyDatabase;
import com.dorsario.lock.library.request.SecretRequest;
import com.dorsario.lock.library.response.PairLockResponse;
import com.dorsario.lock.library.response.OpenLockResponse;
import com.dorsario.lock.library.scan.ScanManager;
import com.dorsario.lock.library.util.Log2;
import com.dorsario.lock.library.util.Utils;

import java.util.TimeZone;

/**
 * create lock log file parameter
 * Fields:
 * LockCode    String     Lock chipID
 * CreateTime Long      create log time
 * LockType    Int         Lock type
 * Result         Int        operate result
 * IsAdmin       Int       is Admin
 * TimeZone   Long      timezone
 * SpendTime  Long      operate spend time
 * <p>
 * BlueToothProtocol   String        SPP or Ble
 * BlueToothChip         String          3.0 or 4.0
 * ChannelId              String         ProductKey
 * Protocol                   String        communicate protocol
 * OperationType         String          one of the OPTION_* values
 */
public class KeyLogBean implements Parcelable {
    /**
     * Per the trailing comments, 2xxx codes are successes, 3xxx are connection or transport
     * failures, and 4xxx are lock or key refusals. RESULT_CANCELED is -1.
     */
    public static final int RESULT_CANCELED = -1;//用户取消
    public static final int RESULT_OPEN_SUCCESS = 2003;////开门成功
    public static final int RESULT_CONNECT_SUCCESS = 2001;//连接成功
    public static final int RESULT_OPERATION_SUCCESS = 2002;//操作成功


    public static final int RESULT_CONNECT_FAIL = 3001;//连接失败
    public static final int RESULT_COMMUNICATON_ID_FAIL = 3002;//密码匹配错误
    public static final int RESULT_RECEIVE_ERROR = 3003;//接受数据错误
    public static final int RESULT_DATA_ERROR_MAC = 3004;//操作不支持 mac地址错误
    public static final int RESULT_ERROR_NO_BLUE_TOOTH = 3005;//操作不支持 没有蓝牙模块
    public static final int RESULT_ERROR_IS_NOT_BLE_DEVICE = 3006;//操作不支持 手机不支持ble设备
    public static final int RESULT_ERROR_BLUETOOTH_DISABLED = 3007;//操作不支持 蓝牙未打开
    public static final int RESULT_SEND_DATA_ERROR = 3008;//命令发送失败
    public static final int RESULT_READ_DATA_ERROR = 3009;//命令读取失败

    public static final int RESULT_DATA_ERROR_FAILS = 4001;//操作不支持 FAILS 蓝牙命令失败

    public static final int RESULT_DATA_ERROR_FAILA = 4002;//操作不支持 FAILA 钥匙未授权

    public static final int RESULT_DATA_ERROR_FAILM = 4003;//操作不支持 FAILM 模式错误
    public static final int RESULT_DATA_ERROR_FAILD = 4004;//操作不支持 FAILD 数据长度不正确
    public static final int RESULT_DATA_ERROR_FAILF = 4005;//操作不支持 FAILF 操作失败

    public static final int RESULT_KEY_ERROR_VALIDATE = 4006;//操作不支持 钥匙无效
    public static final int RESULT_KEY_ERROR_OVERDUE = 4007;//操作不支持 钥匙无效或过期
    public static final int RESULT_KEY_ERROR_COLLECT = 4008;//操作不支持 钥匙无效未收藏
    public static final int RESULT_ERROR_SET_MODEL = 4009;

    /**
     * These are the operation type strings stored in optionType. getOperationType maps request
     * command codes onto them.
     */
    public static final String OPTION_OPEN_DOOR = "0";
    public static final String OPTION_PAIR = "10";
    public static final String OPTION_UPDATE_PAIR_PWD = "11";
    public static final String OPTION_OPEN_RECORD = "21";
    public static final String OPTION_RESET = "90";
    public static final String OPTION_GET_USER = "20";

    /**
     * Lock chip id
     */
    @SerializedName("LockCode")
    public String lockCode;

    /**
     * Lock type correspond to lock category
     */
    @SerializedName("LockType")
    public int lockType;
    /**
     * Operate result, one of the RESULT_* codes
     */
    @SerializedName("Result")
    public int result;
    /**
     * Whether is administrator Key, 1  for yes, 0 for no
     */
    @SerializedName("IsAdmin")
    public int isAdmin = 0;
    /**
     * Whether is operate remotely, 1 for yes, 0 for no
     */
    @SerializedName("IsRemote")
    public int isRemote = 0;
    /**
     * Operate spend time
     */
    @SerializedName("SpendTime")
    public long spendTime;
    /**
     * Raw time zone offset in whole minutes, expressed in seconds.
     */
    @SerializedName("TimeZone")
    public long timeZone = TimeZone.getDefault().getRawOffset() / 60000 * 60;
    /**
     * Bluetooth terminal protocol: "SPP" or "BLE"
     */
    @SerializedName("BlueToothProtocol")
    public String bluetoothProtocol = "SPP";
    /**
     * Bluetooth chip version: "3.0" or "4.0"
     */
    @SerializedName("BlueToothChip")
    public String blueToothChip = "3.0";
    /**
     * Lock factory ProductKey code
     */
    @SerializedName("ChannelId")
    public String channelId;
    /**
     * Lock communicate protocol
     */
    @SerializedName("Protocol")
    public String protocol = "bluetooth";
    /**
     * Log create time. Unit with second.
     */
    @SerializedName("CreateTime")
    public long createTime;
    /**
     * Operation type, one of the OPTION_* values.
     */
    @SerializedName("OperationType")
    public String optionType;
    /**
     * Lock is one button. 0 for false, 1 for True.
     */
    @SerializedName("IsOneButton")
    public int isOneButton = 0;
    /**
     * Longitude
     */
    @SerializedName("Longitude")
    public String longitude;
    /**
     * Latitude
     */
    @SerializedName("Latitude")
    public String latitude;
    /**
     * Lock mac address.
     */
    @SerializedName("LockMAC")
    public String lockMac;
    /**
     * Bluetooth intensity
     */
    @SerializedName("BlueToothIntensity")
    public int bluetoothintensity;
    /**
     * User mobile number
     */
    @SerializedName("MobileNo")
    public String mobileNo;
    /**
     * User Id
     */
    @SerializedName("UserId")
    public String userId;

    /**
     * Log record id.
     */
    transient public int recordId;

    /**
     * Start of the operation, taken from request.getStartTime(). setResult subtracts it from
     * System.currentTimeMillis(), so it is treated as milliseconds. It is neither serialized by
     * Gson nor parcelled.
     */
    transient public long startOpenTime = 0;

    /**
     * Leaves the field defaults in place: isAdmin 0, isRemote 0, SPP, chip 3.0, protocol
     * "bluetooth", and the device's default time zone offset.
     */
    public KeyLogBean() {

    }

    /**
     * Fills the record from the request and response held by the connection. result, createTime
     * and spendTime stay unset until setResult is called.
     */
    public KeyLogBean(Context context, Connection connection) {
        //首先将connection对象中的objectRequest中的对象分类，分别获取objectRequest对象中的内容
        Request2 request = connection.getRequest();
        //获取锁mac地址
        lockMac = request.getMac();

        // SecretRequest requests are remote operations. Identity comes from the OpenLockResponse,
        // and the response is assumed to be that type. The lock type is parsed from the request's
        // category string. If that string is not a number, for example "abc", the response's
        // numeric category is used instead.
        if (request instanceof SecretRequest) {//判断是否是临时开锁
            isRemote = 1;
            OpenLockResponse response = (OpenLockResponse) connection.getResponse();
            lockCode = response.getChipId();
            try {
                lockType = Integer.parseInt(((SecretRequest) request).getLockCategory());
            } catch (NumberFormatException e) {
                lockType = response.getLockCategoryValue();
                e.printStackTrace();
            }
            isAdmin = 0;

            // When the response's chip id is null or empty, the response's MAC address becomes the
            // lock code.
            lockCode = response.getChipId();
            if (TextUtils.isEmpty(lockCode)) {
                lockCode = response.getMacAddress();
            } else {
                lockCode = lockCode;
            }
        } else {
            // Local operations look up the lock by its colon-separated MAC in the stored key
            // database. isAdmin is 1 only when the stored pairing is a manager key.
            isRemote = 0;

            KeyDatabase keyDatabase = KeyDatabase.getInstance(context);
            PairLockResponse response = keyDatabase.queryById(lockMac);
            if (response != null) {
                lockCode = response.getChipId();
                lockType = response.getLockCategoryValue();
                isAdmin = response.isManager() ? 1 : 0;
            } else {
                if(LockManager.isLogEnabled()) {
                    Log2.w("LockLogReportAdapter", "query local key database fail mac is: " + lockMac);
                }
            }

        }

        optionType = getOperationType(request);

        startOpenTime = request.getStartTime();

        // Locks found in the BLE device list are reported as chip 4.0 over BLE. All others are
        // reported as 3.0 over SPP, matching the field defaults.
        boolean isBleDevice = Utils.isInBleDeviceList(context, lockMac);
        blueToothChip = isBleDevice ? "4.0" : "3.0";
        bluetoothProtocol = isBleDevice ? "BLE" : "SPP";

        // The product key comes from the app manifest meta-data. channelId falls back to
        // "tsl_official" if the package lookup fails, the meta-data is absent, or the key is null
        // or empty.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String productKey = appInfo != null && appInfo.metaData != null
                ? appInfo.metaData.getString("TERMINUS_PRODCUTKEY") : null;
        channelId = TextUtils.isEmpty(productKey) ? "tsl_official" : productKey;
        mobileNo = DeviceEventReporter.getUserPhone(context);
        userId = DeviceEventReporter.getUserId(context);
        latitude = DeviceEventReporter.getUserLatitude(context);
        longitude = DeviceEventReporter.getUserLongitude(context);

        // The RSSI lookup uses the MAC with colons, so it must run before the colons are stripped
        // below.
        bluetoothintensity = ScanManager.getInstance(context).getDeviceRssi(lockMac);

        // lockMac must be non-null at this point. The stored form drops colons, so
        // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        lockMac = lockMac.replace(":","");
    }

    /**
     * Reads fields in the same order writeToParcel writes them. recordId and startOpenTime are not
     * in the parcel and come back as 0.
     */
    protected KeyLogBean(Parcel in) {
        lockCode = in.readString();
        lockType = in.readInt();
        result = in.readInt();
        isAdmin = in.readInt();
        isRemote = in.readInt();
        spendTime = in.readLong();
        timeZone = in.readLong();
        bluetoothProtocol = in.readString();
        blueToothChip = in.readString();
        channelId = in.readString();
        protocol = in.readString();
        createTime = in.readLong();

        optionType = in.readString();
        isOneButton = in.readInt();
        longitude = in.readString();
        latitude = in.readString();

        lockMac = in.readString();
        mobileNo = in.readString();
        userId = in.readString();
        bluetoothintensity = in.readInt();
    }

    public static final Creator<KeyLogBean> CREATOR = new Creator<KeyLogBean>() {
        @Override
        public KeyLogBean createFromParcel(Parcel in) {
            return new KeyLogBean(in);
        }

        @Override
        public KeyLogBean[] newArray(int size) {
            return new KeyLogBean[size];
        }
    };

    /**
     * Chainable. Stores true as 1 and false as 0.
     */
    public KeyLogBean setIsOneButtonOpen(boolean isOneButtonOpen) {
        //是否为单按键
        this.isOneButton = isOneButtonOpen ? 1 : 0;
        return this;
    }

    /**
     * spendTime is the number of milliseconds since startOpenTime, and createTime is then cut to
     * whole seconds. For example, a start of 1,000,000 ms and a current time of 1,002,500 ms give
     * spendTime 2500 and createTime 1002. If startOpenTime is still 0, as after the no-arg
     * constructor, spendTime equals the full current epoch time in milliseconds.
     */
    public KeyLogBean setResult(int result) {
        createTime = System.currentTimeMillis();
        spendTime = createTime - startOpenTime;
        createTime /= 1000;
        this.result = getResultCode(result);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout and must match KeyLogBean(Parcel). A new
     * field has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lockCode);
        dest.writeInt(lockType);
        dest.writeInt(result);
        dest.writeInt(isAdmin);
        dest.writeInt(isRemote);
        dest.writeLong(spendTime);
        dest.writeLong(timeZone);
        dest.writeString(bluetoothProtocol);
        dest.writeString(blueToothChip);
        dest.writeString(channelId);
        dest.writeString(protocol);
        dest.writeLong(createTime);
        dest.writeString(optionType);
        dest.writeInt(isOneButton);
        dest.writeString(longitude);
        dest.writeString(latitude);

        dest.writeString(lockMac);
        dest.writeString(mobileNo);
        dest.writeString(userId);
        dest.writeInt(bluetoothintensity);
    }

    /**
     * Maps the request command code to the reported operation type.
     */
    private String getOperationType(Request2 request) {
        // Mapped pairs: "08" and "09" become "10", "05" becomes "0", "01" and "22" become "11",
        // "03" becomes "21", "17" becomes "20", and "89" becomes "90". Any other code, such as
        // "07", passes through unchanged, and a null command stays null.
        String finalOption = request.getCommand();
        if ("08".equalsIgnoreCase(finalOption) || "09".equalsIgnoreCase(finalOption)) {
            finalOption = OPTION_PAIR;
        } else if ("05".equalsIgnoreCase(finalOption)) {
            finalOption = OPTION_OPEN_DOOR;
        } else if ("01".equalsIgnoreCase(finalOption) || "22".equalsIgnoreCase(finalOption)) {
            finalOption = OPTION_UPDATE_PAIR_PWD;
        } else if ("03".equalsIgnoreCase(finalOption)) {
            finalOption = OPTION_OPEN_RECORD;
        } else if ("17".equalsIgnoreCase(finalOption)) {
            finalOption = OPTION_GET_USER;
        } else if ("89".equalsIgnoreCase(finalOption)) {
            finalOption = OPTION_RESET;
        }

        return finalOption;
    }

    /**
     * 转换结果code 本地存储的 到服务器规定的
     */
    private int getResultCode(int resultLocal){
        // Every branch, listed or default, leaves resultLocal as it is, so the method returns its
        // input. For example, 4001 stays 4001 and 2003 stays 2003.
        switch (resultLocal) {
            case RESULT_DATA_ERROR_FAILS://蓝牙命令错误
            case RESULT_DATA_ERROR_FAILA://钥匙授权错误
            case RESULT_DATA_ERROR_FAILM://模式
            case RESULT_DATA_ERROR_FAILD://数据长度
            case RESULT_DATA_ERROR_FAILF://保存配对数据不成功

            case RESULT_READ_DATA_ERROR:
            case RESULT_ERROR_SET_MODEL:
                resultLocal = resultLocal;
                break;

            default:
                break;
        }
        return  resultLocal;
    }

}
