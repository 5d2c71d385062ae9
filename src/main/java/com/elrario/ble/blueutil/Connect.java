/*
 * Drives a Bluetooth RFCOMM client for lock devices: it picks a target, opens a socket, sends a
 * command and, for the serial query, reads and parses one reply frame. The target is either a
 * paired device chosen by name and by the bit mask in selectData, or a device the caller passes
 * in. Each public connect call repeats the same order: fetch the adapter, enable it if off, choose
 * btDev, create btSocket, cancel discovery, then connect and send. Adapter, socket, success flag,
 * finish flag, parsed serial strings, battery level and the three reply bytes are static, so every
 * instance shares them and results are read back later through the getters. Connect calls return 1
 * on success, 250 without an adapter, 251 with no bonded devices, 253 with no name match and 255
 * when connect or send fails.
 */
package com.elrario.ble.blueutil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class Connect {
    protected static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    protected static final String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
    protected static final int REQUEST_ENABLE_BT = 0;
    public static final String TAG = "pier.smartLock.FirstService";
    /**
     * Fixed service UUID passed to createRfcommSocketToServiceRecord in GetSocket.
     */
    private static final UUID MY_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805f9b34fb");
    /**
     * Names are matched exactly for BT_NAME0 to BT_NAME2, or by containing BT_NAME1; BT_NAME3, for
     * example, contains BT_NAME1 and so matches through the contains test.
     */
    public static final String BT_NAME0 = "cilico";
    public static final String BT_NAME1 = "K.GUARD";
    public static final String BT_NAME2 = "BF10";
    public static final String BT_NAME3 = "K.GUARD\r\n";
    private static int connectFlg = 1;
    private static int connectBuff = 0;
    protected static BluetoothAdapter btAdapt;
    protected static BluetoothSocket btSocket;
    /**
     * Out-flag for sends: set true after connect(), cleared by the send helpers when writing
     * throws, then checked to turn a failed write into a failed connect.
     */
    private static boolean connectSuccFlg = false;
    protected static int startFlg = 0;
    static String getNumberBuff;
    private static String getNumberBuff1;

    // 根据名字来区分是那个锁
    BluetoothDevice btDev = null;// 要连接的蓝牙设备
    /**
     * During a scan this holds the latest matching device; it is copied into btDev once the loop
     * ends.
     */
    BluetoothDevice btDevBK = null;// 要连接的蓝牙设备备份

    BluetoothDevice btDev0 = null;
    BluetoothDevice btDev1 = null;
    BluetoothDevice btDev2 = null;
    BluetoothDevice btDev3 = null;
    BluetoothDevice btDev4 = null;
    BluetoothDevice btDev5 = null;
    BluetoothDevice btDev6 = null;
    BluetoothDevice btDev7 = null;

    /**
     * Bit mask over the matching paired devices in the bonded set's iteration order: bit 0 picks
     * the first match, bit 1 the second, and so on.
     */
    private int selectData = 0;

    private static final int CONNECT_RUN_TIME_MAX = 5;// 针对连接一次时长的描述
    private static final int CONNECT_WAIT = 1;// 等待时长

    private OutputStream sendStream;
    private InputStream receStream;

    /**
     * 设置初始化数据，注意顺序
     */
    public void setData(int values) {
        // Takes effect on the next GetRemoteBlueToothDevice scan, so it must be called before
        // ConnectRun or ConnectGetNumber.
        selectData = values;
    }

    /**
     * 请求开门
     */
    public int ConnectRun(String str) {
        // Clearing the flag first keeps a stale true from an earlier call out of this one.
        connectSuccFlg = false;

        btAdapt = BluetoothAdapter.getDefaultAdapter();
        if (btAdapt == null) {
            Log.d(TAG,
                    "!!!!!!!!!!!PIER!!!!!!!!!btAdapt is null!!!!!!!!!!!!!!!!");
            return 250;
        }
        if (!btAdapt.isEnabled())
            btEnable();

        int ret;
        // Returns 1, 251, 252 or 253; any code other than 1 is passed straight back without
        // opening a socket.
        ret = GetRemoteBlueToothDevice();
        if (ret == 1) {

            GetSocket();
            // Discovery is stopped before connect(), which Android advises because an active scan
            // slows the connection.
            btAdapt.cancelDiscovery();
            // On success the socket stays open; getBTDataFinish or getBTDataDataFinish closes it
            // later.
            if (btConnect(str))
                ret = 1;
            else
                ret = 255;

        }

        return ret;

    }

    /**
     * 向指定设备发送指令
     */
    public int ConnectCommod(BluetoothDevice dev, String str) {
        // Skips the name scan and uses dev as given, so only 250, 1 or 255 can come back.
        connectSuccFlg = false;
        btAdapt = BluetoothAdapter.getDefaultAdapter();
        if (btAdapt == null) {
            Log.d(TAG,
                    "!!!!!!!!!!!PIER!!!!!!!!!btAdapt is null!!!!!!!!!!!!!!!!");
            return 250;
        }
        if (!btAdapt.isEnabled())
            btEnable();
        GetRemoteBlueToothDevice(dev);
        GetSocket();
        btAdapt.cancelDiscovery();
        if (btConnect(str))
            return 1;
        else
            return 255;

    }

    /**
     * 向指定设备发送原始字符串
     */
    public int ConnectCommodLiao(Context context, BluetoothDevice dev, String str) {
        // Same flow as ConnectCommod, but str is written as its plain bytes, without the offset,
        // checksum and terminator that sendMessageHandle adds.
        connectSuccFlg = false;
        btAdapt = BluetoothAdapter.getDefaultAdapter();
        if (btAdapt == null) {
            Log.d(TAG,
                    "!!!!!!!!!!!PIER!!!!!!!!!btAdapt is null!!!!!!!!!!!!!!!!");
            return 250;
        }
        if (!btAdapt.isEnabled())
            btEnable();
        GetRemoteBlueToothDevice(dev);
        GetSocket();
        btAdapt.cancelDiscovery();
        if (btConnectLiao(str))
            return 1;
        else
            return 255;
    }

    private static PowerManager pm = null;

    private static PowerManager.WakeLock wakeLock = null;

    /**
     * 轮换选中的设备位
     */
    public boolean ConnectRunAll() {
        // Counts the matching devices, then rotates selectData left by btDevAllCnt minus one
        // places, wrapping at the top bit; the result is false on every path.
        int cnt = 0;
        int total = 0;

        GetBTDeviceNum(); // 根据需要得到蓝牙数量

        // total is the highest bit for the count; with 3 matching devices it is 1 << 2 = 4.
        total = 1;
        for (int k = 1; k < btDevAllCnt; k++) {
            total <<= 1;
        }

        // The break at cnt >= btDevAllCnt allows btDevAllCnt minus one shifts; with 3 devices,
        // selectData 1 becomes 2 then 4, and selectData 2 becomes 4, then equals total and wraps
        // to 1.
        for (int i = 0; i < btDevAllCnt; i++) {
            cnt++;
            if (cnt >= btDevAllCnt)
                break;
            if (selectData == total)
                selectData = 1;
            else
                selectData <<= 1;
        }

        return false;
    }

    /**
     * 获取蓝牙设备
     */
    public boolean GetBTDeviceNum() {

        // Refreshes btDevAllCnt through GetRemoteBlueToothDeviceNum, which succeeds whenever any
        // device is bonded, even with zero name matches.
        connectSuccFlg = false;

        boolean ret = false;

        btAdapt = BluetoothAdapter.getDefaultAdapter();
        if (btAdapt == null) {
            Log.d(TAG,
                    "!!!!!!!!!!!PIER!!!!!!!!!btAdapt is null!!!!!!!!!!!!!!!!");
            return ret;
        }
        if (!btAdapt.isEnabled())
            btEnable();
        if (GetRemoteBlueToothDeviceNum()) {
            btAdapt.cancelDiscovery();
            ret = true;
        }
        return ret;
    }

    /**
     * 发送获取序列号
     */
    public int ConnectGetNumber() {
        // Same selection as ConnectRun, but sends the serial query and waits for its reply; when
        // ret is 1 the parsed data is in the static fields.
        connectSuccFlg = false;

        btAdapt = BluetoothAdapter.getDefaultAdapter();
        if (btAdapt == null) {
            Log.d(TAG,
                    "!!!!!!!!!!!PIER!!!!!!!!!btAdapt is null!!!!!!!!!!!!!!!!");
            return 250;
        }
        if (!btAdapt.isEnabled())
            btEnable();

        int ret;
        ret = GetRemoteBlueToothDevice();
        if (ret == 1) {
            GetSocket();
            btAdapt.cancelDiscovery();
            if (btConnectGetNumber())
                ret = 1;
            else
                ret = 255;

        }
        return ret;
    }

    public void Init() {
        // Only caches the adapter; the connect methods fetch it again anyway.
        btAdapt = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 目的是启用蓝牙
     */
    private void btEnable() {
        // This blocks, polling every 50 ms, until the adapter reports enabled; a refused enable
        // ends the wait, and the caller goes on with Bluetooth off.
        while (!btAdapt.isEnabled()) {
            if (!btAdapt.enable())
                break;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // With the adapter already on the loop is skipped, yet discovery is still cancelled and
        // connectBuff reset.
        btAdapt.cancelDiscovery();
        connectBuff = 0;
    }

    /**
     * 寻找remote Bluetooth设备
     */
    private int GetRemoteBlueToothDevice() {
        // Walks the bonded devices, shifting a copy of selectData right on each name match and
        // stopping at the first match whose low bit is set; with no set bit in range the last
        // match is kept.
        int ret = 1;
        int cnt = 0;
        int b1 = selectData;
        btDevBK = null;
        Set<BluetoothDevice> pairedDevices = btAdapt.getBondedDevices();

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                btDev = device;
                String str = device.getName();// 用蓝牙设备名区分蓝牙设备
                if (str != null && (str.compareTo(BT_NAME0) == 0
                        || str.compareTo(BT_NAME1) == 0
                        || str.compareTo(BT_NAME2) == 0
                        || str.contains(BT_NAME1))) {
                    btDevBK = btDev;
                    if (btAdapt == null) {
                        Log.d(TAG,
                                "!!!!!!!!!!!PIER!!!!!!!!!RemoteBlueToothDevice btAdapt is null!!!!!!!!!!!!!!!!");
                        return 252;
                    }
                    cnt++;

                    // 选中位为1时使用当前设备
                    if ((b1 & 0x01) == 1) {
                        break;
                    }
                    // Example: with selectData 4 and matches A, B, C, the bit is clear at A (4 to
                    // 2), clear at B (2 to 1) and set at C, so C is chosen.
                    b1 >>= 1;
                }
            }
            Log.d(TAG, "!!!!!!!!!!!PIER!!!!!!!!!MAC ==" + btDev);
            // btDev was reassigned to every bonded device in the loop, so it is reset to the
            // chosen match, or to null if none matched.
            btDev = btDevBK;
            // cnt and btDevBK both change only on a match, so this is true exactly when some name
            // matched.
            if ((cnt > 0) || (btDev != null)) {

                ret = 1;
            } else {
                ret = 253;
            }
        } else {

            Log.d(TAG,
                    "!!!!!!!!!!!PIER!!!!!!!!!RemoteBlueToothDevice is null!!!!!!!!!!!!!!!!");
            ret = 251;
        }
        return ret;
    }

    private int GetRemoteBlueToothDevice(BluetoothDevice dev) {
        int ret = 1;
        // Always succeeds: the caller's device is taken without checking that it is bonded or
        // named as a lock.
        btDev = dev;

        return ret;
    }

    private int GetRemoteBlueToothDeviceFromBTDev(BluetoothDevice dev) {
        int ret = 1;
        int cnt = 0;
        // Picks the first bonded device whose name equals dev's name and returns 1, 251 or 253
        // like the scan above; selectData and b1 play no part in the choice.
        int b1 = selectData;
        btDevBK = null;
        Set<BluetoothDevice> pairedDevices = btAdapt.getBondedDevices();

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                btDev = device;
                String str = device.getName();// 用蓝牙设备名区分蓝牙设备
                String str2 = dev.getName();

                if (dev == btDev) {

                }

                if (str.compareTo(str2) == 0) {
                    btDevBK = btDev;
                    if (btAdapt == null) {
                        Log.d(TAG,
                                "!!!!!!!!!!!PIER!!!!!!!!!RemoteBlueToothDevice btAdapt is null!!!!!!!!!!!!!!!!");
                        return 252;
                    }
                    cnt++;

                    break;
                }
            }

            Log.d(TAG, "!!!!!!!!!!!PIER!!!!!!!!!MAC ==" + btDev);
            btDev = btDevBK;
            if ((cnt > 0) || (btDev != null)) {

                ret = 1;
            } else {
                ret = 253;
            }
        } else {

            Log.d(TAG,
                    "!!!!!!!!!!!PIER!!!!!!!!!RemoteBlueToothDevice is null!!!!!!!!!!!!!!!!");
            ret = 251;
        }
        return ret;
    }

    /**
     * 统计已配对的锁设备数量
     */
    private boolean GetRemoteBlueToothDeviceNum() {
        // Sets btDevAllCnt to the number of bonded devices whose names match the lock names.
        boolean ret = false;
        Set<BluetoothDevice> pairedDevices = btAdapt.getBondedDevices();

        if (pairedDevices.size() > 0) {

            // Reset only when the bonded set is non-empty; otherwise the count from an earlier
            // call remains.
            btDevAllCnt = 0;

            for (BluetoothDevice device : pairedDevices) {
                // As a side effect btDev ends as the last bonded device visited, so a device must
                // be chosen again before GetSocket.
                btDev = device;
                String str = device.getName();// 用蓝牙设备名区分蓝牙设备
                if (str != null && (str.compareTo(BT_NAME0) == 0
                        || str.compareTo(BT_NAME1) == 0
                        || str.compareTo(BT_NAME2) == 0
                        || str.contains(BT_NAME1))) {
                    btDevAllCnt++;
                }
            }

            ret = true;
        } else {

            Log.d(TAG,
                    "!!!!!!!!!!!PIER!!!!!!!!!RemoteBlueToothDevice is null!!!!!!!!!!!!!!!!");

        }
        return ret;
    }

    /**
     * Builds an RFCOMM socket to btDev; btDev must be non-null, and if creation throws btSocket
     * keeps whatever socket it held before.
     */
    private void GetSocket() {
        // Get a BluetoothSocket for a connection with the given
        // BluetoothDevice
        try {
            // 通过UUID创建RFCOMM socket with the device
            btSocket = btDev
                    .createRfcommSocketToServiceRecord(MY_UUID);
        } catch (IOException e) {
            Log.e(TAG, "!!!!!!!!!!PIER!!!!!!!!!!: GetSocket Socket creation failed.", e);
        }
    }

    private boolean btConnect(String str) {
        try {
            // connect() blocks until the link is up or fails; a failure lands in the catch, which
            // closes the socket and returns false.
            btSocket.connect();
            // Set before sending because sendMessageHandle reports errors by clearing this flag
            // instead of throwing.
            connectSuccFlg = true;
            sendMessageHandle(str);
            if (!connectSuccFlg)
                throw new IOException("send failed");
            Log.d(TAG, "!!!!!!!!!!PIER!!!!!!!!!!: btConnect succ.");
        } catch (IOException closeException) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * 连接并读取序列号数据
     */
    private boolean btConnectGetNumber() {
        try {
            // Clears the finish flag, sends the encoded "getnumber" command, pauses, reads one
            // reply with getBTData and closes the socket; true means connect and read finished
            // without an IOException.
            getFinishFlg = 0;
            btSocket.connect();
            sendMessageHandle("getnumber");

            try {
                // Waits 3 s so the lock's reply has arrived before the single blocking read.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The reader thread repeats reads only while readThreadFlg is 1; getBTData below
            // performs the read whose result is parsed.
            mreadThread = new readThread();
            mreadThread.start();
            getBTData();
            // Waits until getBTData sets getFinishFlg to 1 (valid frame) or 2 (bad checksum or
            // read error).
            while (getFinishFlg == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                // The socket is closed here on success too, so nothing further can be sent on it.
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "!!!!!!!!!!PIER!!!!!!!!!!: btConnect succ.");
        } catch (IOException closeException) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    private readThread mreadThread = null;

    /**
     * Same as btConnect but sends through sendMessageHandleLiao, so the bytes go out unencoded.
     */
    private boolean btConnectLiao(String str) {
        try {
            btSocket.connect();
            connectSuccFlg = true;
            sendMessageHandleLiao(str);
            if (!connectSuccFlg)
                throw new IOException("send failed");
            Log.d(TAG, "!!!!!!!!!!PIER!!!!!!!!!!: btConnect succ.");
        } catch (IOException closeException) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Sends two encoded frames 100 ms apart on one connection; an IOException closes the socket
     * and returns false.
     */
    private boolean changePwdConnect(String pwdStr, String newPwdStr) {
        try {
            btSocket.connect();
            sendMessageHandle(pwdStr);
            Thread.sleep(100);
            sendMessageHandle(newPwdStr);
            Log.d(TAG, "!!!!!!!!!!PIER!!!!!!!!!!: btConnect succ.");
        } catch (IOException closeException) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        } catch (InterruptedException e) {
            // An interrupt during the pause closes the socket, and control still reaches the final
            // return true.
            try {
                btSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Writes the string's default-charset bytes unchanged; with a null socket nothing is sent and
     * connectSuccFlg is left as is.
     */
    public void sendMessageHandleLiao(String content) {
        if (btSocket != null) {
            try {
                OutputStream outStream = btSocket.getOutputStream();
                outStream.write(content.getBytes());
            } catch (Exception e) {
                connectSuccFlg = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送数据到锁（每字节先-0x30，再附加异或校验，末尾加0x0B）
     */
    public void sendMessageHandle(String content) {
        // Frame length is the character count plus a checksum byte and a terminator byte; this
        // assumes one byte per character, since buf is indexed by character count.
        int len = content.length() + 2;
        if (btSocket != null) {
            try {
                OutputStream outStream = btSocket.getOutputStream();
                byte[] bufTest = new byte[len];
                byte[] buf = content.getBytes();
                // Checksum slot starts at 0 and XOR-accumulates every shifted byte; for "12" the
                // bytes 0x31, 0x32 become 1 and 2, the checksum is 1 ^ 2 = 3, and the frame is 1,
                // 2, 3, 11.
                bufTest[bufTest.length - 2] = 0;
                for (int i = 0; i < bufTest.length - 2; i++) {
                    bufTest[i] = (byte) (buf[i] - 0x30);
                    bufTest[bufTest.length - 2] ^= bufTest[i];
                }
                // Terminator value 11 (0x0B) closes every frame.
                bufTest[bufTest.length - 1] = 11;
                outStream.write(bufTest);
            } catch (Exception e) {
                connectSuccFlg = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Number of matching paired devices from the last count; ConnectRunAll uses it to size the
     * rotation.
     */
    private static int btDevAllCnt = 0;
    /**
     * Reply state: 0 while pending, 1 when a frame passed its checksum, 2 on a checksum mismatch
     * or read error.
     */
    static int getFinishFlg = 0;

    public void clearBTFinish() {
        getFinishFlg = 0;
    }

    /**
     * Returns the raw flag value (0, 1 or 2), unlike getBTFinish, which folds 1 and 2 together as
     * true.
     */
    public int getFinish() {
        return getFinishFlg;
    }

    public boolean getBTFinish() {
        if (getFinishFlg == 0)
            return false;
        return true;
    }

    /**
     * Closes the shared socket first, then reports whether a reply outcome was recorded.
     */
    public boolean getBTDataFinish() {

        try {
            btSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (getFinishFlg == 0)
            return false;
        return true;
    }

    public void getBTDataDataFinish() {

        try {
            btSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the whole reply as text after getBTData, but a 24-digit hex string after
     * getBTDataOpenDoor.
     */
    public String getNumber() {
        return getNumberBuff;
    }

    public String getNumber1() {
        return getNumberBuff1;
    }

    public String HexToString(String content) {
        String str = null;
        int len = content.length();
        byte[] bufTest = new byte[len];
        byte[] buf = content.getBytes();

        try {
            if (bufTest.length >= 2)
                bufTest[bufTest.length - 2] = 0;
            for (int i = 0; i < bufTest.length; i++) {
                bufTest[i] = (byte) (buf[i] + 0x30);
            }
            str = new String(bufTest);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return str;
    }

    /**
     * Reads one frame and checks it: XOR of bytes 0 to 14 must equal byte 15. On a match it stores
     * battery level, serial text and bytes 12 to 14 and sets the flag to 1; otherwise the flag
     * becomes 2.
     */
    public void getBTData() {
        byte[] buffer = new byte[1024];  // buffer store for the stream
        int num = 0;
        byte[] buf = null;
        InputStream tmpIn = null;

        try {
            tmpIn = btSocket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            // A single read() is taken as the whole frame; bytes past num remain 0 from the new
            // array, so they add nothing to the checksum.
            num = tmpIn.read(buffer);

            if (num > 0) {
                buf = new byte[num];
                // buf[0] is only used as the XOR accumulator here.
                buf[0] = 0x00;
                int k = 0;
                // 前15字节异或校验
                for (k = 0; k < 15; k++) {
                    buf[0] ^= buffer[k];
                }
                if (buf[0] == buffer[15]) {
                    // Battery code in byte 12: 0x01, 0x03, 0x05 and 0x09 map to high, medium, low
                    // and very low; any other value leaves batV as it was.
                    if (buffer[12] == 0x01) {
                        batV = BAT_H;
                    } else if (buffer[12] == 0x03) {
                        batV = BAT_M;
                    } else if (buffer[12] == 0x05) {
                        batV = BAT_L;
                    } else if (buffer[12] == 0x09) {
                        batV = BAT_L_L;
                    }

                    // The stored serial is the received bytes of the buffer turned into a String.
                    if (num >= 12) {
                        for (int n = 0; n < 12; n++) {
                            buf[n] = buffer[n];
                        }
                        getNumberBuff = new String(buffer, 0, num);
                    }

                    // Bytes widen to int with sign extension, so a byte 0xF0 is stored as -16.
                    tempSecretTimeOutData = buffer[13];
                    tempSecretTimeOutData1 = buffer[14];
                    tempSecretTimeOutData2 = buffer[12];
                    getFinishFlg = 1;
                } else {
                    // On a checksum mismatch the raw reply text is still kept in getNumberBuff.
                    getFinishFlg = 2;
                    getNumberBuff = new String(buffer, 0, num);
                }
            }

        } catch (IOException e) {
            // A read() of zero or fewer bytes changes nothing; only an IOException marks failure
            // here.
            getFinishFlg = 2;
        }

        try {
            // Closing the input stream from a BluetoothSocket also closes the socket.
            tmpIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void getData() {
    }

    public void getReadThread() {
    }

    private static String batV = "BAT_H";
    private static int tempSecretTimeOutData = 0;
    private static int tempSecretTimeOutData1 = 0;
    private static int tempSecretTimeOutData2 = 0;
    private static int readThreadFlg = 0;

    public int getTempSecretToueOut() {

        return tempSecretTimeOutData;
    }

    public int getTempSecretToueOut1() {
        return tempSecretTimeOutData1;
    }

    public int getTempSecretToueOut2() {
        return tempSecretTimeOutData2;
    }

    public String getBatV() {
        return batV;
    }

    /***
     * 关于电池电量参数的解释
     */
    public static final String BAT_H = "BAT_H";
    public static final String BAT_M = "BAT_M";
    public static final String BAT_L = "BAT_L";
    public static final String BAT_L_L = "BAT_L_L";

    /**
     * Parses the longer reply: XOR of bytes 0 to 27 must equal byte 28; then bytes 0 to 11 and 16
     * to 27 become two 24-digit lowercase hex strings, next to the battery and byte fields read as
     * in getBTData.
     */
    public void getBTDataOpenDoor() {
        byte[] buffer = new byte[1024];  // buffer store for the stream
        int num = 0;
        byte[] buf = null;
        InputStream tmpIn = null;

        try {
            tmpIn = btSocket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            num = tmpIn.read(buffer);

            if (num > 0) {
                buf = new byte[num];
                buf[0] = 0x00;
                int k = 0;
                // 前28字节异或校验
                for (k = 0; k < 28; k++) {
                    buf[0] ^= buffer[k];
                }
                if (buf[0] == buffer[28]) {
                    if (buffer[12] == 0x01) {
                        batV = BAT_H;
                    } else if (buffer[12] == 0x03) {
                        batV = BAT_M;
                    } else if (buffer[12] == 0x05) {
                        batV = BAT_L;
                    } else if (buffer[12] == 0x09) {
                        batV = BAT_L_L;
                    }

                    // buffer is zero-filled, so positions past num that are read below come out as
                    // 0 digits.
                    if (num >= 12) {
                        // 前12字节转成十六进制字符串
                        getNumberBuff = "";
                        for (int n = 0; n < 12; n++) {
                            buf[n] = buffer[n];
                            // Each byte is taken as unsigned and split into two hex digits by
                            // division and remainder; for example
                            // 0x3C gives 3 and 12, which is "3c".
                            int b1 = (buf[n] & 0xFF) / 16;
                            if (b1 < 0) {
                                b1 = Math.abs(b1);
                            }
                            if (b1 >= 10) {
                                if (b1 == 10)
                                    getNumberBuff += "a";
                                else if (b1 == 11)
                                    getNumberBuff += "b";
                                else if (b1 == 12)
                                    getNumberBuff += "c";
                                else if (b1 == 13)
                                    getNumberBuff += "d";
                                else if (b1 == 14)
                                    getNumberBuff += "e";
                                else if (b1 == 15)
                                    getNumberBuff += "f";
                            } else {
                                getNumberBuff += b1;
                            }
                            // Low nibble; 0x3C % 16 = 12 gives "c", completing "3c".
                            b1 = (buf[n] & 0xFF) % 16;
                            if (b1 < 0) {
                                b1 = Math.abs(b1);
                            }
                            if (b1 >= 10) {
                                if (b1 == 10)
                                    getNumberBuff += "a";
                                else if (b1 == 11)
                                    getNumberBuff += "b";
                                else if (b1 == 12)
                                    getNumberBuff += "c";
                                else if (b1 == 13)
                                    getNumberBuff += "d";
                                else if (b1 == 14)
                                    getNumberBuff += "e";
                                else if (b1 == 15)
                                    getNumberBuff += "f";
                            } else {
                                getNumberBuff += b1;
                            }
                        }

                        // 第16字节起的12字节转成十六进制字符串
                        getNumberBuff1 = "";
                        for (int n = 0; n < 12; n++) {
                            // Offset 12 + 4 starts the second block at byte 16, so bytes 16 to 27
                            // are used.
                            buf[n] = buffer[n + 12 + 4];
                            int b1 = (buf[n] & 0xFF) / 16;
                            if (b1 < 0) {
                                b1 = Math.abs(b1);
                            }
                            if (b1 >= 10) {
                                if (b1 == 10)
                                    getNumberBuff1 += "a";
                                else if (b1 == 11)
                                    getNumberBuff1 += "b";
                                else if (b1 == 12)
                                    getNumberBuff1 += "c";
                                else if (b1 == 13)
                                    getNumberBuff1 += "d";
                                else if (b1 == 14)
                                    getNumberBuff1 += "e";
                                else if (b1 == 15)
                                    getNumberBuff1 += "f";
                            } else {
                                getNumberBuff1 += b1;
                            }
                            b1 = (buf[n] & 0xFF) % 16;
                            if (b1 < 0) {
                                b1 = Math.abs(b1);
                            }
                            if (b1 >= 10) {
                                if (b1 == 10)
                                    getNumberBuff1 += "a";
                                else if (b1 == 11)
                                    getNumberBuff1 += "b";
                                else if (b1 == 12)
                                    getNumberBuff1 += "c";
                                else if (b1 == 13)
                                    getNumberBuff1 += "d";
                                else if (b1 == 14)
                                    getNumberBuff1 += "e";
                                else if (b1 == 15)
                                    getNumberBuff1 += "f";
                            } else {
                                getNumberBuff1 += b1;
                            }
                        }
                    }

                    // Same byte positions and sign extension as in getBTData.
                    tempSecretTimeOutData = buffer[13];
                    tempSecretTimeOutData1 = buffer[14];
                    tempSecretTimeOutData2 = buffer[12];
                    getFinishFlg = 1;
                } else {
                    getFinishFlg = 2;
                    getNumberBuff = new String(buffer, 0, num);// 收到的字节转成 String
                }
            }

        } catch (IOException e) {
            getFinishFlg = 2;
        }

        try {
            tmpIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inner reader over the shared socket's input stream; it writes receStream on the outer object
     * and loops on the static readThreadFlg.
     */
    class readThread extends Thread {

        // 关于日志变量
        private static final String BT_CONNECT = "BT_CONNECT";
        private static final int CONNECT_WAIT_TIME = 50;
        static final boolean RND_DEBUG = true;

        private InputStream receStream1;
        private String getCharData = "";
        private int[] fun1 = {0xFB, 0xFF};

        /**
         * 读线程
         */
        @Override
        public void run() {
            byte[] buffer = new byte[0x400];  // buffer store for the stream
            int num = 0;      // bytes returned from read()
            InputStream tmpIn = null;

            try {
                // Fetched once; if this throws, tmpIn stays null and receStream is set to null.
                tmpIn = btSocket.getInputStream();

            } catch (IOException e) {
                if (RND_DEBUG) {
                    Log.e(BT_CONNECT, "无话可说1");
                }
            }
            receStream = tmpIn;

            // Repeats only while readThreadFlg equals 1; with any other value run() returns at
            // once.
            while (readThreadFlg == 1) {
                try {
                    tmpIn = receStream;
                    if (receStream1 != null)
                        receStream1.close();
                    if (receStream != null) {
                        receStream1 = receStream;

                        try {
                            if ((num = tmpIn.read(buffer)) > 0) {
                                if (RND_DEBUG) {
                                    int i4 = 0;
                                    getCharData = "";
                                    // The log line covers all 1024 buffer entries as signed
                                    // decimals, not just the num bytes read.
                                    for (i4 = 0; i4 < buffer.length; i4++) {
                                        getCharData += buffer[i4] + " ";
                                    }
                                    Log.e(BT_CONNECT, "获取的锁返回的数据为："
                                            + getCharData);
                                    if ((getCharData.charAt(2) == fun1[0]) && (getCharData.charAt(1) == fun1[1])) {
                                        return;
                                    }
                                }
                            }

                        } catch (IOException e) {
                            if (RND_DEBUG) {
                                Log.e(BT_CONNECT, "无话可说3");
                            }
                        }
                    }
                    try {
                        // 50 ms pause between reads keeps the loop from spinning.
                        Thread.sleep(CONNECT_WAIT_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt during the pause ends the thread.
                        return;
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
