/*
 * Runs one request-and-reply exchange at a time with a Bluetooth LE device, using static state
 * shared by every method. A CommunicationBy* call stores the context, target address, outgoing
 * command, reply handler and control flag, then either reuses a live link or starts a connect and
 * arms a 7-second watchdog. After service discovery, displayGattServices picks the write and
 * notify characteristics and, one second later, posts BLUETOOTH_STATE_CONNECT_SUCCESS to
 * MessageHandler, which restarts the watchdog at 5 seconds and writes the command. Each forwarded
 * callback appends its text to reciverData, and HandleCommonData matches the whole text against
 * the marks for the flag and reports success, refusal or failure to the caller's handler. initBle
 * must run first, because every connect, write and close goes through the BluetoothLeClass it
 * creates.
 */
package com.elrario.ble.Api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ble.core.HexEncoder;
import com.elrario.ble.BluetoothLeClass;
import com.elrario.ble.Utils;
import com.elrario.ble.activity.DeviceScanActivity;
import com.elrario.terminus.ble.BleCommandSender;

import java.util.List;

/**
 * @ClassName:TerminusBLEConnectManager
 * @Description:(蓝牙操作管理者 ， 除了扫描搜索蓝牙，其他蓝牙读取写入操作均需要调用该类
 *                                 前置准备 ：1.使用前需要调用{@link #initBle(Context)}初始化蓝牙，否则无法连接 | 2.使用前需要把要操作的蓝牙的发送命令及回调分别传入{@link #mSendData} 和{@link #mHandler})
 *
 */
@SuppressLint("DefaultLocale")
public class TerminusBLEConnectManager
{
    static String TAG = TerminusBLEConnectManager.class.getSimpleName();

    /**
     * 用户密匙数据
     */
    private static String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";
    
    /**
     * 用户心率数据
     */
    private static String UUID_HERATRATE = "00002a37-0000-1000-8000-00805f9b34fb";
    
   /**
    * 用户体温数据
    */
    private static String UUID_TEMPERATURE = "00002a1c-0000-1000-8000-00805f9b34fb";
    
    
    /**
     * Assigned only by initBle. Connecting, service discovery, writes and CloseBlueToothConnect
     * all dereference it directly, so initBle must have run before any of them.
     */
    static BluetoothLeClass mBLE;
    
    /**
     * 蓝牙接收数据特征
     */
    static BluetoothGattCharacteristic gattCharacteristic_rx = null;
    
    
    /**
     * 蓝牙写数据特征
     */
    static BluetoothGattCharacteristic gattCharacteristic_tx= null;
    
    //两个特征
    static BluetoothGattCharacteristic gattCharacteristic_tsl40= null;
    
    //两个特征
    static BluetoothGattCharacteristic gattCharacteristic_char1= null;
    
    /**
     * 新增心率接口
     */
    static BluetoothGattCharacteristic gattCharacteristic_heartrate = null;
    
    /**
     * 新增用户密匙数据
     */
    static BluetoothGattCharacteristic gattCharacteristic_keydata = null;
    
    /**
     * 新增用户体温数据
     */
    static BluetoothGattCharacteristic gattCharacteristic_temperature = null;
    
    
    /**
     * @Fields UUID_RX : 接收数据特征的 16位uuid
     */
    public static String UUID_RX = "2af0";
    
    /**
     * @Fields UUID_TX : 写数据特征的 16位uuid
     */
    public static String UUID_TX = "2af1";
    
    /**
     * Like UUID_RX and UUID_TX, this is matched as a substring of the full characteristic UUID.
     * When a matching characteristic is present, sendBlueToothData splits the command into
     * 20-character writes.
     */
    public static String UUID_TSL40 = "2af2";

    /**
     * @Fields mSendData : 待发送的数据 ，将在连接成功后自动发送
     */
    static String mSendData;
    
    /**
     * @Fields BLUETOOTH_STATE_CONNECT_FAIL : 出现异常的时候强制关闭蓝牙接口，失败操作
     */
    public static final int BLUETOOTH_STATE_CONNECT_FAIL = 0X00C;
    
    /**
     * @Fields BLUETOOTH_STATE_DISCONNECT : 出现异常的时候强制关闭蓝牙接口，读取结束操作
     */
    public static final int BLUETOOTH_STATE_DISCONNECT = 0X00D;

    /**
     * @Fields BLUETOOTH_STATE_CONNECT_SUCCESS : 连接成功后发送操作
     */
    public static final int BLUETOOTH_STATE_CONNECT_SUCCESS = 0X005;

   
    /*
     * Status codes of the parking-lock screen (garage/GarageKeysActivity). Four of them are the
     * results this class reports to its caller's handler: COM_RECEIVED_D1 (251) the lock answered
     * with the success mark, COM_RECEIVED_D1_21 (256) it answered "faild", COM_CONN_ERROR_01 (255)
     * any other failure answer, COM_CONN_ERROR (2) no connection or no answer in time; besides
     * COM_CONN_SUCCESS when the link comes up, COM_DISCONNECTED when a live link drops, and 88
     * for the answer to the status query (controlFlag 77). The others name states of the binding
     * flow that this class does not report.
     */
    public static final int COM_RECEIVED_D1 = 251;
    public static final int COM_RECEIVED_D1_21 = 256;
    public static final int COM_CONN_ERROR_01 = 255;
    public static final int COM_CONN_ERROR = 2;
    public static final int COM_CONN_ERROR_10 = 0x110;
    public static final int COM_CONN_ERROR_20 = 0x120;
    public static final int COM_OPERATION_NOT_COMPLETED_513 = 513;
    public static final int COM_BUSY = 0x130;
    public static final int COM_CONN_CONNECTTING = 0x131;
    public static final int COM_CONN_SUCCESS = 0x132;
    public static final int COM_DISCONNECTED = 0x133;
    public static final int COM_RECEIVED_D1_32 = 0x134;
    public static final int COM_RECEIVED_D1_NONEED = 0x135;
    public static final int RETURN_BIND_FAIL = 0x140;
    public static final int RETURN_CANNOT_BIND = 0x141;
    public static final int RETURN_CONNECT_ERROR = 0x142;
    public static final int RETURN_CONNECTTING = 0x143;
    public static final int RETURN_DEVICE_NOT_ADD = 0x144;
    public static final int BIND_SUCCESS = 0x145;
    public static final int ADD_REMOTE_KEY_SUCCESS = 0x146;
    public static final int BIND_OPERATING = 0x147;
    public static final int BIND_CHECKINFO = 0x148;

    /**
     * @Fields mHandler : 与外部通道的连接交换数据
     */
    static Handler mHandler;

    /**
     * @Fields mControlFlag : 控制标识
     */
    static int mControlFlag;
    
    /**
     * @Fields isConnected : 蓝牙是否连接
     */
    static boolean isConnected = false;
    
    /**
     * @Fields BLUETOOTH_STATE_INVALID_ADDRESS : 无效蓝牙地址
     */
    public static final int BLUETOOTH_STATE_INVALID_ADDRESS = 0X00B;
    
    /**
     * @Fields reciverData : 接收到的蓝牙返回 的数据汇总
     */
    static String reciverData;

    /**
     * @Fields BLUETOOTH_STATE_READ_SUCCESS : 收到蓝牙返回的数据
     */
    public static final int BLUETOOTH_STATE_READ_SUCCESS = 0X004;

    /**
     * @Fields MessageHandler : 蓝牙读取写入操作的回调
     */
    static final Handler MessageHandler = new Handler()
    {

        // The handler is built with the no-argument constructor when the class is initialised, so
        // it runs on the looper of the thread that first loads the class. GATT callbacks post
        // messages here instead of acting directly, which moves all result processing onto that
        // thread.
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {

                // A reply can arrive in several callbacks, so each piece is appended and the whole
                // accumulated text is checked again. HandleCommonData reports nothing until one of
                // the flag's marks or a failure word appears, so a reply that never completes is
                // ended by the watchdog.
                case BLUETOOTH_STATE_READ_SUCCESS:
                    if (msg.obj != null)
                    {
                        isConnected = true;
                        reciverData += msg.obj.toString();
                        HandleCommonData(mControlFlag, reciverData);
                    }
                    else
                    {
                        System.out.println("BluetoothConnController 为空空空空空");
                    }
                    break;

                // Reached one second after service discovery, or at once when a CommunicationBy*
                // call finds the link already up. The watchdog is restarted here, so the device
                // gets 5 seconds from the moment of writing, and any pending 7-second connect
                // timeout is replaced.
                case BLUETOOTH_STATE_CONNECT_SUCCESS:
                    if(MessageHandler!=null){
                        MessageHandler.removeCallbacks(closeConnectRunnable);
                        MessageHandler.postDelayed(closeConnectRunnable, 5000);
                    }
                    // Writes whatever request was stored most recently. A second CommunicationBy*
                    // call made before this message is handled replaces the first call's command.
                    sendBlueToothData(mSendData);
                    break;

                // The toast uses mContext, which is set only by a CommunicationBy* call. Such a
                // call must therefore have run before this code is posted.
                case BLUETOOTH_STATE_INVALID_ADDRESS:
                    if (mHandler != null)
                    {
                        Toast.makeText(mContext, "无效蓝牙地址", Toast.LENGTH_LONG).show();
                        mHandler.sendEmptyMessage(BLUETOOTH_STATE_INVALID_ADDRESS);
                    }
                    break;

                // The watchdog is cancelled before closing, so the failure is reported only once.
                // The message carries the same what and arg1 that the watchdog itself would send.
                case BLUETOOTH_STATE_CONNECT_FAIL:
                    if (mHandler != null)
                    {
                        if(MessageHandler!=null){
                            MessageHandler.removeCallbacks(closeConnectRunnable);
                            CloseBlueToothConnect();
                        }
                        mHandler.obtainMessage(COM_CONN_ERROR, BleCommandSender.CODE_NOT_REACHED, 0).sendToTarget();
                    }
                    break;

                default:
                    break;
            }
        };
    };
    
    
    /** 
     * 超时仍未完成操作时，断开连接
     */
    static Runnable closeConnectRunnable = new Runnable()
    {
        
        // Fires 7 seconds after a connect attempt, or 5 seconds after the command is written,
        // unless a handled reply or a connect failure removed it first. It closes the link and
        // reports what = COM_CONN_ERROR with arg1 = CODE_NOT_REACHED. If no caller handler has
        // been set, it does nothing.
        @Override
        public void run()
        {
            if (mHandler != null)
            {
                TerminusBLEConnectManager.CloseBlueToothConnect();
                mHandler.obtainMessage(COM_CONN_ERROR, BleCommandSender.CODE_NOT_REACHED, 0).sendToTarget();
            }
        }
    };

    /**
     * @Fields mOnServiceDiscover : service的回调
     */
    private static BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener()
    {

        // Service discovery is the point at which characteristics can be looked up, so the write
        // is started from here and not from the connect listener.
        @Override
        public void onServiceDiscover(BluetoothGatt gatt)
        {
            displayGattServices(mBLE.getSupportedGattServices());
        }
    };

    /**
     * @Fields mOnDataAvailable : 数据通信接口，写入或者读取的数据都在该接口返回
     */
    private static BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener()
    {

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status)
        {
            Log.e(TAG,
                    "onCharRead " + gatt.getDevice().getName() + " read " + characteristic.getUuid().toString() + " -> " + Utils.bytesToHexString(characteristic.getValue()));

            if (characteristic.getUuid() != null)
            {
                if (!TextUtils.isEmpty(characteristic.getUuid().toString()))
                {
                    // Only reads whose full UUID string equals DeviceScanActivity.UUID_RX are
                    // forwarded to MessageHandler. Reads of any other characteristic are logged
                    // and dropped.
                    if (characteristic.getUuid().toString().equals(DeviceScanActivity.UUID_RX))
                    {
                        Message message = MessageHandler.obtainMessage();
                        message.what = BLUETOOTH_STATE_READ_SUCCESS;
                        message.obj = Utils.bytesToString(characteristic.getValue());
                        MessageHandler.sendMessage(message);
                    }
                }
            }

        }

        // Unlike reads, each write completion is forwarded without a UUID check. The
        // characteristic's value is appended to reciverData and matched against the marks in the
        // same way as a reply.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            Log.e(TAG,
                    "onCharWrite " + gatt.getDevice().getName() + " write " + characteristic.getUuid().toString() + " -> " + new String(characteristic.getValue()));
            System.out.println("rowan接收到的数据是："+Utils.bytesToString(characteristic.getValue()));
            Message message = MessageHandler.obtainMessage();
            message.what = BLUETOOTH_STATE_READ_SUCCESS;
            message.obj = Utils.bytesToString(characteristic.getValue());
            MessageHandler.sendMessage(message);

        }
    };

    /**
     * Exposes the internal handler. BLUETOOTH_STATE_CONNECT_FAIL and
     * BLUETOOTH_STATE_INVALID_ADDRESS are handled there but never sent from this class, so other
     * code must post them, for example through this getter.
     */
    public static Handler getMessageHandler()
    {
        return MessageHandler;
    }

    /**
     * Replaced by every CommunicationBy* call. It is used for the invalid-address toast and for
     * deleting the user key after a successful flag-89 reply.
     */
    static Context mContext;

    /**
     * @return
     * @Title:initBle
     * @Description:(初始化传入参数context就是BLE发起者的Context)
     */
    public static boolean initBle(Context context)
    {
        // Builds a new BluetoothLeClass on every call and keeps it in mBLE even when initialize()
        // fails. In that case no listeners are registered and false is returned.
        boolean isSuccess = false;
        mBLE = new BluetoothLeClass(context);
        if (mBLE.initialize())
        {
            Log.i(TAG, "mBLE = e" + mBLE);
            mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
            mBLE.setOnDataAvailableListener(mOnDataAvailable);
            mBLE.setOnDisconnectListener(new BluetoothLeClass.OnDisconnectListener()
            {
                
                @Override
                public void onDisconnect(BluetoothGatt gatt)
                {
                    // Only the flag is cleared here. The pending watchdog and stored request are
                    // left as they are. A live link that drops (CloseBlueToothConnect clears the
                    // flag first) is reported to the caller.
                    if (isConnected && mHandler != null) mHandler.sendEmptyMessage(COM_DISCONNECTED);
                    isConnected = false;
                    System.out.println("rowan--->setOnDisconnectListener");
                }
               
            });
            // Reporting COM_CONN_SUCCESS here does not start the write; the write waits for
            // service discovery.
            mBLE.setOnConnectListener(new BluetoothLeClass.OnConnectListener()
            {
                @Override 
                public void onConnect(BluetoothGatt gatt)
                {
                    isConnected = true;
                    if (mHandler != null) mHandler.sendEmptyMessage(COM_CONN_SUCCESS);
                    System.out.println("rowan--->setOnConnectListener");
                }
               
            });
            isSuccess = true;
            // A new BluetoothLeClass starts unconnected, so the flag is reset and the next
            // CommunicationBy* call goes through a connect.
            isConnected = false;
        }
        return isSuccess;
    }

    /**
     * Selects chunked writes in sendBlueToothData. It starts true, is cleared at the start of each
     * discovery, and is set again only when a UUID_TSL40 characteristic is found, so the mode
     * follows the device whose services were discovered last.
     */
    private static boolean isFengBao = true;

    /**
     * @Title:displayGattServices
     * @Description:(在适配器中资源初始化成功后，通过远程设备查找所有相关服务资源
     *                                 ，初始化一般的服务
     *                                 ，如：未知服务，GenericAttribute，GenericAccess，DeviceInformation)
     * @param gattServices
     */
    static void displayGattServices(List<BluetoothGattService> gattServices)
    {
        // A null list leaves the stored characteristics and the chunking mode as they were and
        // never posts BLUETOOTH_STATE_CONNECT_SUCCESS, so the request waits until the watchdog
        // fires.
        if (gattServices == null)
        {
            return;

        }
        isFengBao = false;
        for (BluetoothGattService gattService : gattServices)
        {

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            // The short forms UUID_RX, UUID_TX and UUID_TSL40 are matched with contains against
            // the full UUID string: "00002af1-0000-1000-8000-00805f9b34fb" contains "2af1". The
            // heart-rate, key and temperature UUIDs are full strings compared with equals.
            // Notification is enabled for every matched characteristic except UUID_TSL40.
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
            {

                // 接收数据
                if (gattCharacteristic.getUuid().toString().contains(UUID_RX))
                {
                    gattCharacteristic_rx = gattCharacteristic;
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    Log.i(TAG, "+++++++++UUID_RX_Found+++++++++++");
                }
                // 发送数据
                if (gattCharacteristic.getUuid().toString().contains(UUID_TX))
                {
                    gattCharacteristic_tx = gattCharacteristic;
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    Log.i(TAG, "+++++++++UUID_TX_Found++++++++++");
                }
                if (gattCharacteristic.getUuid().toString().contains(UUID_TSL40))
                {
                    gattCharacteristic_tsl40 = gattCharacteristic;
                    Log.i(TAG, "+++++++++UUID_TSL40_Found++++++++++");
                    isFengBao = true;
                }
                
                if (gattCharacteristic.getUuid().toString().equals(UUID_HERATRATE))
                {
                    gattCharacteristic_heartrate = gattCharacteristic;
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    Log.i(TAG, "+++++++++UUID_HERATRATE");
                }
                
                if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA))
                {
                    gattCharacteristic_keydata = gattCharacteristic;
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    Log.i(TAG, "+++++++++UUID_KEY_DATA");
                }
                
                if (gattCharacteristic.getUuid().toString().equals(UUID_TEMPERATURE))
                {
                    gattCharacteristic_temperature = gattCharacteristic;
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    Log.i(TAG, "+++++++++UUID_TEMPERATURE");
                }
                

            }
        }

        // The write is started one second after the notification requests above were issued, by
        // posting to MessageHandler instead of writing directly.
        MessageHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                MessageHandler.sendEmptyMessage(BLUETOOTH_STATE_CONNECT_SUCCESS);
            }

        }, 1000);
    }

    /**
     * @Title:sendBlueToothData
     * @Description:(发送通道的传入文件)
     * @param data
     */
    static synchronized void sendBlueToothData(String data)
    {
        // When no write characteristic has been found, the call writes nothing. The request then
        // ends when the watchdog reports COM_CONN_ERROR.
        final String sendData;
        Log.i(TAG, "gattCharacteristic_tx = " + gattCharacteristic_tx);
        if (gattCharacteristic_tx != null)
        {
            
            String string = String.valueOf(((char) 11));
           
            // Every command gets the same four-character terminator: the character with code 11,
            // then '|', then '}', then the character with code 126.
            String end = string + '|' + '}' + (char) 126;
            
            sendData = data+end;
            // Without a UUID_TSL40 characteristic, the whole string goes out in one write,
            // whatever its length.
            if(!isFengBao){
                gattCharacteristic_tx.setValue(sendData);
                mBLE.writeCharacteristic(gattCharacteristic_tx);
            }
            else{
                // 分包发送，每包最多20个字符
                new Thread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        int size;
                        // The chunk count is the length divided by 20, rounded up. A 45-character
                        // string gives 3 writes of 20, 20 and 5 characters; a 40-character string
                        // gives 2 writes of 20.
                        if (sendData.length() % 20 == 0)
                        {
                            size = sendData.length() / 20;
                        }
                        else
                        {
                            size = (sendData.length() / 20) + 1;
                        }
                        // The chunks are written on a new thread, with a 20 ms sleep after each
                        // one. sendBlueToothData returns before they are sent, so the synchronized
                        // method does not cover the writes themselves.
                        for (int i = 0; i < size; i++)
                        {
                            String temp = "";
                            if ((i + 1) == size)
                            {
                                temp = sendData.substring(i * 20, sendData.length());
                            }
                            else
                            {
                                temp = sendData.substring(i * 20, i * 20 + 20);
                                
                            }
                            if (!TextUtils.isEmpty(temp))
                            {
                                gattCharacteristic_tx.setValue(temp);
                                mBLE.writeCharacteristic(gattCharacteristic_tx);
                                try
                                {
                                    Thread.sleep(20);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * @Title:CommunicationByLocal
     * @Description:(与本地手机蓝牙进行交换数据)
     * @param context
     * @param remoteDevice
     * @param sendData
     * @param controlFlag
     * @param handler
     * @return
     */
    public static int CommunicationByLocal(Context context, BluetoothDevice remoteDevice, String sendData, int controlFlag, Handler handler)
    {
        // Returns -1 when the context, device or handler is null or the command is empty, and 1
        // otherwise, even when only a connect has been started. The real outcome arrives later
        // through handler.
        String address;
        if (context == null || remoteDevice == null || TextUtils.isEmpty(sendData) || handler == null)
        {
            return -1;
        }
        // A first-time or different address clears the connected flag, so a connect to the new
        // device is started instead of writing over the existing link.
        if(TextUtils.isEmpty(macAddress)||!macAddress.equals(remoteDevice.getAddress())){
            isConnected = false;
        }
        // Clears text left from an earlier exchange, so leftover pieces of an old reply cannot
        // match the new flag's marks.
        reciverData = "";
       
        mContext = context;
        address = remoteDevice.getAddress();
        macAddress = address;
        mSendData = sendData;
        mHandler = handler;
        mControlFlag = controlFlag;
       // With a live link, the command is written at once through BLUETOOTH_STATE_CONNECT_SUCCESS,
       // which arms the 5-second watchdog. No 7-second watchdog is posted on this path.
       if (isConnected)
        {
            MessageHandler.sendEmptyMessage(BLUETOOTH_STATE_CONNECT_SUCCESS);
        }
        else
        {
            // Flag 12 is served only over an existing link. With no link, the call stores the
            // request and returns 1 without connecting, writing or reporting anything.
            if(controlFlag == 12)
            {
                return 1;
            }
            connectBlueToothConnect(macAddress);
            // Removing before posting keeps at most one watchdog pending. Its 7 seconds must cover
            // the connect, service discovery and the one-second delay before writing.
            MessageHandler.removeCallbacks(closeConnectRunnable);
            MessageHandler.postDelayed(closeConnectRunnable, 7000);
        }
        return 1;
    }

    
    
    /**
     * @Title:CommunicationByLocalAddress
     * @Description:(第二版的本地通讯接口)
     * @param context
     * @param remoteDevice
     * @param sendData
     * @param controlFlag
     * @param handler
     * @param nameKey
     * @return
     */
    public static int CommunicationByLocalAddress(Context context, BluetoothDevice remoteDevice, String sendData, int controlFlag, Handler handler, String nameKey)
    {
        // Follows the same flow as CommunicationByLocal but without its argument checks.
        // remoteDevice is dereferenced immediately and must not be null, and the method returns 1
        // in every case that reaches the end.
        String address;
        if(TextUtils.isEmpty(macAddress)||!macAddress.equals(remoteDevice.getAddress())){
            isConnected = false;
        }
        reciverData = "";
       
        mContext = context;
        address = remoteDevice.getAddress();
        macAddress = address;
        mSendData = sendData;
        mHandler = handler;
        mControlFlag = controlFlag;
       if (isConnected)
        {
            MessageHandler.sendEmptyMessage(BLUETOOTH_STATE_CONNECT_SUCCESS);
        }
        else
        {
            if(controlFlag == 12)
            {
                return 1;
            }
            connectBlueToothConnect(macAddress);
            MessageHandler.removeCallbacks(closeConnectRunnable);
            MessageHandler.postDelayed(closeConnectRunnable, 7000);
        }
        return 1;
    }

    

    /**
     * @Title:CloseBlueToothConnect
     * @Description:(关闭蓝牙操作，一个流程操作完成就必须调用，关闭蓝牙操作包括断开连接和清空连接资源)
     */
    public static void CloseBlueToothConnect()
    {
        // Clears the flag, then both disconnects and closes, so the next exchange must connect
        // from scratch. It neither cancels the watchdog nor clears the stored request; callers
        // remove closeConnectRunnable themselves first, as the CONNECT_FAIL case and
        // handleReadData do.
        isConnected = false;
        mBLE.disconnect();
        mBLE.close();
    }

    /**
     * @Title:CommunicationByRemote
     * @Description:(外部通道与蓝牙进行数据交换)
     * @param sendData
     * @param controlFlag
     * @param handler
     * @param context
     * @return
     */
    public static int CommunicationByRemote(String sendData, int controlFlag, Handler handler, Context context)
    {
        // Takes a raw command instead of a device. HexEncoder.parseCommand must split it into
        // exactly five fields, otherwise the method returns -1.
        String address, sendData2;
        List<String> sendDataList = HexEncoder.parseCommand(sendData);
        if (sendDataList == null || sendDataList.size() != 5)
        {
            return -1;
        }
        reciverData = "";
        address = sendDataList.get(1);
        // Field 1 is the address as 12 characters without separators. A colon is inserted after
        // every two characters, so "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
        // checkBluetoothAddress accepts only upper-case hex digits, so a lower-case address also
        // returns -2.
        if (address.length() != 12)
        {
            return -2;
        }
        address = address.substring(0, 2) + ":" + address.substring(2, 4) + ":" + address.substring(4, 6) + ":" + address.substring(6, 8) + ":" + address.substring(8, 10) + ":"
                + address.substring(10, 12);
        if (!BluetoothAdapter.checkBluetoothAddress(address))
        {
            return -2;
        }

        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);

        /**
         * @Fields sendDataList : 发送数据的数据格式： 0:code 1:addr 2:listenMode 3:cid 4:checksum
         */
        if (controlFlag == 177)
        {
            // Flag 177 passes true to buildSendData and every other flag passes false. An empty
            // result returns -1 before the target, command and handler are stored.
            sendData2 = HexEncoder.buildSendData(context, sendDataList, true);
        }
        else
        {
            sendData2 = HexEncoder.buildSendData(context, sendDataList, false);
        }

        if (TextUtils.isEmpty(sendData2))
        {
            return -1;
        }
        
        if(TextUtils.isEmpty(macAddress)||!macAddress.equals(remoteDevice.getAddress())){
            isConnected = false;
        }
       
        mContext = context;
        address = remoteDevice.getAddress();
        macAddress = address;
        mSendData = sendData2;
        mHandler = handler;
        mControlFlag = controlFlag;
       if (isConnected)
        {
            MessageHandler.sendEmptyMessage(BLUETOOTH_STATE_CONNECT_SUCCESS);
        }
        else
        {
            if(controlFlag == 12)
            {
                return 1;
            }
            connectBlueToothConnect(macAddress);
            MessageHandler.removeCallbacks(closeConnectRunnable);
            MessageHandler.postDelayed(closeConnectRunnable, 7000);
        }

        return 1;

    }
    
   /**
    * Address of the device requested last. Each CommunicationBy* call compares against it to
    * decide whether the connected flag still applies, and it names the device whose user key is
    * deleted after a flag-89 success.
    */
   private static String macAddress;

    /**
     *
     * @Title:HandleCommonData
     * @Description:(接收 到数据后通用处理接口)
     * @param controlFlag
     * @param reciverData
     */
    static void HandleCommonData(int controlFlag, String reciverData)
    {
        // For each control flag, chooses which marks mean success and whether to close the link
        // afterwards (the third argument). Flags 5, 6, 7, 12, 77 and 177 keep the link open, and
        // unlisted flags fall back to "SUCC" with a close. For example, flag 16 with the text "ok
        // fullui" matches "FULLUI" in lower case, reports success and closes.
        if (TextUtils.isEmpty(reciverData))
        {
            return;
        }
            
        switch (controlFlag)
        {
            case 1:
                handleReadData(reciverData, mControlFlag, true, "SUCC");
                break;
            case 3:
                handleReadData(reciverData, mControlFlag, true, "SUCCO");
                break;
            case 5:
                handleReadData(reciverData, mControlFlag, false, "PSUCC");
                break;
            case 6:
                handleReadData(reciverData, mControlFlag, false, "PSUCC");
                break;
            case 7:
                handleReadData(reciverData, mControlFlag, false, "SUCCE", "SUCCH");
                break;
            case 8:
            case 9:
                handleReadData(reciverData, mControlFlag, true, "MSUCC", "USUCC");
                break;
            case 12:
            case 77:
                handleReadData(reciverData, mControlFlag, false, "SUCC");
                break;

            case 13:
                handleReadData(reciverData, mControlFlag, true, "SUCC1");
                break;
            case 14:
                handleReadData(reciverData, mControlFlag, true, "SUCC0");
                break;

            case 15:
                handleReadData(reciverData, mControlFlag, true, "MSUCCM");
                break;
            case 16:
                handleReadData(reciverData, mControlFlag, true, "SUCCUI", "FULLUI");
                break;
            case 17:
                handleReadData(reciverData, mControlFlag, true, "PSUCC");
                break;
            case 18:
            case 19:
            case 20:
            case 21:
                handleReadData(reciverData, mControlFlag, true, "SUCCSUCC");
                break;

            case 27:
                handleReadData(reciverData, mControlFlag, true, "SUCCSUCC", "SUCCALL");
                break;
            case 89:
                handleReadData(reciverData, mControlFlag, true, "SUCC");
                break;
            case 177:
                handleReadData(reciverData, mControlFlag, false, "SUCCE", "SUCCH");
                break;
            default:
                handleReadData(reciverData, mControlFlag, true, "SUCC");
                break;
        }
    }

    /**
     * Each mark is tried as written, in all lower case and in all upper case, so "SUCCO" matches
     * "succo" but not "Succo". Empty text or a null mark array gives false. Since "SUCC" is
     * contained in "PSUCC", a flag whose mark is "SUCC" also succeeds on a "PSUCC" reply.
     */
    private static boolean isConvertTips(String reciverData, String... tips)
    {
        if (TextUtils.isEmpty(reciverData) || tips == null)
        {
            return false;
        }
        for (int i = 0; i < tips.length; i++)
        {
            if (reciverData.contains(tips[i]))
            {
                return true;
            }
            else if (reciverData.contains(tips[i].toLowerCase()))
            {
                return true;
            }
            else if (reciverData.contains(tips[i].toUpperCase()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in the order success marks, then "faild", then "fail" or "FAILELSE". Text that
     * holds both a mark and a failure word counts as success, and "faild", which also contains
     * "fail", is reported as 256 rather than 255. When nothing matches, reciverData is kept so the
     * next piece is checked together with it.
     */
    private static void handleReadData(String reciverData, int controlFlag, boolean isDisconnect, String... tips)
    {
        if (isConvertTips(reciverData, tips))
        {
            isConnected = true;
            MessageHandler.removeCallbacks(closeConnectRunnable);
            // For flag 89, the stored user key for the device is removed through
            // TerminusBLEApiManager before the caller is told of the success.
            if (controlFlag == 89)
            {
                if(macAddress!=null){
                    TerminusBLEApiManager.deleteUserKey(mContext, macAddress);
                }
            }
            if (mHandler != null)
            {
                Message message = mHandler.obtainMessage();
                message.obj = reciverData;
                // The caller receives what = 251 for success, 256 for "faild" and 255 for other
                // failures, with the accumulated reply text as obj (88 for the status query 77),
                // and in arg1 the same result as BleCommandSender's codes.
                message.what = controlFlag == 77 ? 88 : 251;
                message.arg1 = BleCommandSender.CODE_SENT;
                mHandler.sendMessage(message);
                // After the 251 or 88 message, BleCommandSender.sendRead also receives the same
                // handler, flag and text. The failure branches do not call it.
                BleCommandSender.sendRead(mHandler, controlFlag, reciverData);
            }
            TerminusBLEConnectManager.reciverData = "";
            if (isDisconnect)
                CloseBlueToothConnect();
        }
        else if (reciverData.contains("faild"))
        {
            // The flag is set to true on failure answers as well, because a reply has come in.
            // When the close argument is false, the link stays up for the next request.
            isConnected = true;
            MessageHandler.removeCallbacks(closeConnectRunnable);
            if (mHandler != null)
            {
                Message message = mHandler.obtainMessage();
                message.obj = reciverData;
                message.what = COM_RECEIVED_D1_21;
                message.arg1 = BleCommandSender.CODE_REFUSED;
                mHandler.sendMessage(message);
            }
            if (isDisconnect)
                CloseBlueToothConnect();
            TerminusBLEConnectManager.reciverData = "";

        }
        else if (reciverData.contains("FAILELSE") || reciverData.contains("fail"))
        {
            isConnected = true;
            MessageHandler.removeCallbacks(closeConnectRunnable);
            if (mHandler != null)
            {
                Message message = mHandler.obtainMessage();
                message.obj = reciverData;
                message.what = COM_CONN_ERROR_01;
                message.arg1 = BleCommandSender.CODE_REFUSED;
                mHandler.sendMessage(message);
            }
            TerminusBLEConnectManager.reciverData = "";
            if (isDisconnect)
                CloseBlueToothConnect();
        }
    }

    /**
     * An empty address is ignored without reporting anything. The callers still arm the 7-second
     * watchdog, which then reports COM_CONN_ERROR.
     */
    private static void connectBlueToothConnect(String address){
        if (!TextUtils.isEmpty(address))
        {
            mBLE.connect(address);
        }
    }

}
