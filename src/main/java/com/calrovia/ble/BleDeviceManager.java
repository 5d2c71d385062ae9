/*
 * The SDK's single manager, which drives data receiving for a list of devices. initialize keeps
 * the application Context, registers system broadcasts, and starts a call-state listener that
 * pushes incoming-call packets to connected devices. startDataReceiveService snapshots the device
 * list and keeps Bluetooth on. It then connects one DeviceSyncWorker per MAC, registered in
 * WorkerManager, and each worker reports back through the ConnectListener methods. Received hex is
 * parsed here and handed to the current DataSyncCallback. The devices and workerMacs lists are
 * guarded by this object's lock, and callers copy them under the lock before doing any Bluetooth
 * work.
 */
package com.calrovia.ble;

import android.content.Context;

import com.calrovia.ble.base.manager.WorkerManager;
import android.telephony.TelephonyManager;

import com.calrovia.ble.bean.CallMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.PhoneState;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bluetooth.BleManager;
import com.calrovia.ble.connection.worker.BaseDeviceWorker;
import com.calrovia.ble.connection.worker.DeviceSyncWorker;
import com.calrovia.ble.core.ConnectListener;
import com.calrovia.ble.core.ConnectStatus;
import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.push.PacketSender;
import com.calrovia.ble.core.push.request.PacketRequest;
import com.calrovia.ble.state.BluetoothStateMachine;
import com.calrovia.ble.state.receiver.CallStateMonitor;
import com.calrovia.ble.state.receiver.SystemBroadcastReceiver;
import com.calrovia.ble.core.log.type.LogLevel;
import com.calrovia.ble.sync.stack.SyncStackBuilder;
import com.calrovia.ble.util.ByteUtils;
import com.calrovia.ble.util.PacketParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的入口：设备列表、开始 / 停止接收数据、连接状态、读电量，以及 AbstractBleSettings 的各项推送。
 * 每台设备一个同步工作者（A5 与微信计步器为 DeviceSyncWorker）；工作者送来的数据在这里解好交给 DataSyncCallback。
 */
public final class BleDeviceManager extends AbstractBleSettings implements ConnectListener {
    /**
     * Created lazily by the synchronized getInstance, so there is only one even under concurrent
     * first calls.
     */
    private static BleDeviceManager instance;

    private Context context;
    private final List<LsDeviceInfo> devices = new ArrayList<LsDeviceInfo>();
    /**
     * MACs started since the last stop. It lets stop also disconnect a device that was dropped
     * from devices after receiving began.
     */
    private final List<String> workerMacs = new ArrayList<String>();
    /**
     * Read into a local before use, so replacing it mid-call cannot swap the target between the
     * null check and the call.
     */
    private DataSyncCallback callback;
    /**
     * FREE until a successful start, then DATA_RECEIVE until stop. reconnectTask does nothing
     * unless this is DATA_RECEIVE.
     */
    private ManagerStatus status = ManagerStatus.FREE;

    private BleDeviceManager() {
    }

    public static synchronized BleDeviceManager getInstance() {
        if (instance == null) {
            instance = new BleDeviceManager();
        }
        return instance;
    }

    /** 用之前调一次（可反复调）：记下 Context，设置可以推送 */
    public void initialize(Context context) {
        // A null argument keeps any earlier Context. For example, initialize(ctx) followed by
        // initialize(null) still leaves settings usable.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        initialized = this.context != null;
        if (this.context != null) {
            // 蓝牙开关、亮屏广播；来电状态转成来电提醒推给已连上的手环
            SystemBroadcastReceiver.register(this.context);
            // If listening throws SecurityException, it is logged as a warning and initialization
            // still counts as done.
            try {
                CallStateMonitor.getInstance().start(this.context, callListener);
            } catch (SecurityException e) {
                LogCenter.getInstance().addActionLog(null, LogLevel.Warning_Message, false, "no permission to listen call state", null);
            }
        }
    }

    /**
     * Maps RINGING and OFFHOOK to the matching PhoneState and any other state to IDLE. Only listed
     * devices whose worker is CONNECTED_SUCCESS get a PUSH_CALL_MESSAGE carrying the incoming
     * number.
     */
    private final CallStateMonitor.CallListener callListener = new CallStateMonitor.CallListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            PhoneState phoneState = state == TelephonyManager.CALL_STATE_RINGING ? PhoneState.RINGING
                    : (state == TelephonyManager.CALL_STATE_OFFHOOK ? PhoneState.OFFHOOK : PhoneState.IDLE);
            List<LsDeviceInfo> list;
            // Copies under the lock so packets are sent without holding the manager's monitor.
            synchronized (BleDeviceManager.this) {
                list = new ArrayList<LsDeviceInfo>(devices);
            }
            for (LsDeviceInfo device : list) {
                if (checkDeviceConnectState(device.getMacAddress()) != DeviceConnectState.CONNECTED_SUCCESS) {
                    continue;
                }
                PacketRequest request = new PacketRequest();
                request.setDeviceMac(device.getMacAddress());
                request.setPacketProfile(PacketProfile.PUSH_CALL_MESSAGE);
                request.setCallMessage(new CallMessage(incomingNumber, phoneState));
                PacketSender.getInstance().sendPacket(device.getMacAddress(), request, null);
            }
        }
    };

    public boolean isSupportLowEnergy() {
        return BleManager.getInstance().isBleSupported();
    }

    public boolean isOpenBluetooth() {
        return BleManager.getInstance().isBluetoothEnabled();
    }

    public ManagerStatus getManagerStatus() {
        return status;
    }

    /**
     * UNKNOWN when no worker is registered for the MAC, for example before start or after
     * resumeScanning removed it.
     */
    public DeviceConnectState checkDeviceConnectState(String mac) {
        BaseDeviceWorker worker = WorkerManager.getInstance().getWorker(mac);
        return worker == null ? DeviceConnectState.UNKNOWN : worker.getConnectState();
    }

    /** 设备列表；null 清空 */
    public synchronized void setMeasureDevice(List<LsDeviceInfo> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
    }

    /**
     * Returns false for a null device or MAC, or when a MAC equal ignoring case is already listed.
     * Otherwise the device is appended and true is returned.
     */
    public synchronized boolean addMeasureDevice(LsDeviceInfo device) {
        if (device == null || device.getMacAddress() == null) {
            return false;
        }
        for (LsDeviceInfo item : devices) {
            if (item.getMacAddress().equalsIgnoreCase(device.getMacAddress())) {
                return false;
            }
        }
        devices.add(device);
        return true;
    }

    /** 换一个回调，已在接收时直接生效 */
    public void setDataSyncCallback(DataSyncCallback callback) {
        this.callback = callback;
    }

    /** 开始接收：逐台连接列表里的设备 */
    public boolean startDataReceiveService(DataSyncCallback callback) {
        // The callback is stored even when the method then returns false.
        this.callback = callback;
        // Without a Context from initialize, or with Bluetooth off, nothing is connected and
        // status stays as it was.
        if (context == null || !isOpenBluetooth()) {
            return false;
        }
        List<LsDeviceInfo> list;
        synchronized (this) {
            list = new ArrayList<LsDeviceInfo>(devices);
            for (LsDeviceInfo device : list) {
                if (!workerMacs.contains(device.getMacAddress())) {
                    workerMacs.add(device.getMacAddress());
                }
            }
        }
        // Set before connecting, so a Bluetooth-on event during the connects already triggers
        // reconnectTask.
        status = ManagerStatus.DATA_RECEIVE;
        // 接收数据时蓝牙被关掉会被重新打开，打开后重连断开的设备
        BluetoothStateMachine.getInstance().setKeepEnabled(context, true);
        BluetoothStateMachine.getInstance().setOnBluetoothOn(reconnectTask);
        for (LsDeviceInfo device : list) {
            BaseDeviceWorker worker = WorkerManager.getInstance().getWorker(device.getMacAddress());
            // An existing worker is reused. Calling start twice reconnects the same workers
            // instead of creating duplicates.
            if (worker == null) {
                worker = new DeviceSyncWorker(device.getMacAddress(), device, context);
                worker.setServiceCallback(this);
                WorkerManager.getInstance().putWorker(device.getMacAddress(), worker);
            }
            // Each connect gets a fresh sync queue built from that device's info.
            worker.connectByAddress(device.getMacAddress(), SyncStackBuilder.createSyncQueue(device), ConnectStatus.SYNCING);
        }
        return true;
    }

    /**
     * Run by BluetoothStateMachine when Bluetooth comes back on. Workers left DISCONNECTED or
     * CONNECTED_FAILED are removed and disconnected, so the following start builds new ones.
     * Workers in other states are reused and asked to connect again.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (status != ManagerStatus.DATA_RECEIVE) {
                return;
            }
            List<LsDeviceInfo> list;
            synchronized (BleDeviceManager.this) {
                list = new ArrayList<LsDeviceInfo>(devices);
            }
            // 蓝牙关掉时断开的工作者收掉，重新建一个去连
            for (LsDeviceInfo device : list) {
                DeviceConnectState state = checkDeviceConnectState(device.getMacAddress());
                if (state == DeviceConnectState.DISCONNECTED || state == DeviceConnectState.CONNECTED_FAILED) {
                    BaseDeviceWorker worker = WorkerManager.getInstance().removeWorker(device.getMacAddress());
                    if (worker != null) {
                        worker.disconnect();
                    }
                }
            }
            // Restarts with whichever callback is current at that moment.
            startDataReceiveService(callback);
        }
    };

    /** 停止接收：断开所有设备 */
    public void stopDataReceiveService() {
        List<String> macs;
        synchronized (this) {
            // The merged list can hold a MAC twice. The second removeWorker then returns null, so
            // no worker is disconnected twice.
            macs = new ArrayList<String>(workerMacs);
            workerMacs.clear();
            for (LsDeviceInfo device : devices) {
                macs.add(device.getMacAddress());
            }
        }
        for (String mac : macs) {
            BaseDeviceWorker worker = WorkerManager.getInstance().removeWorker(mac);
            if (worker != null) {
                worker.disconnect();
            }
        }
        status = ManagerStatus.FREE;
        // Bluetooth is no longer kept on once receiving stops.
        BluetoothStateMachine.getInstance().setKeepEnabled(null, false);
    }

    /** 读电量；没连上时回 -1 */
    public void readDeviceVoltage(String mac, VoltageCallback voltageCallback) {
        BaseDeviceWorker worker = WorkerManager.getInstance().getWorker(mac);
        // Only DeviceSyncWorker can read voltage. Otherwise the callback gets a null source with
        // flag, voltage and percent all -1, and nothing happens if the callback is null.
        if (worker instanceof DeviceSyncWorker) {
            ((DeviceSyncWorker) worker).readVoltage(voltageCallback);
        } else if (voltageCallback != null) {
            voltageCallback.onVoltage(null, -1, -1f, -1);
        }
    }

    // ---------------------------------------------------------------- ConnectListener

    @Override
    public void onConnectStateChanged(String deviceKey, DeviceConnectState state, Object worker) {
        DataSyncCallback target = callback;
        if (target != null) {
            // The app callback takes the state first and the MAC second, the reverse of the
            // listener's order.
            target.onConnectStateChanged(state, deviceKey);
        }
    }

    @Override
    public void onDataReceived(LsDeviceInfo info, String hex, PacketProfile profile) {
        // Every parse is logged with success meaning a non-null result. Only non-null results
        // reach the callback, with a null MAC when info is null.
        Object data = PacketParser.parseMeasureData(profile, ByteUtils.hexToBytes(hex), info);
        LogCenter.getInstance().addActionLog(info == null ? null : info.getMacAddress(), LogLevel.Data_Parse, data != null, profile + "=" + hex, null);
        DataSyncCallback target = callback;
        if (target != null && data != null) {
            target.onDataReceived(data, profile, info == null ? null : info.getMacAddress());
        }
    }

    @Override
    public void onCallerServiceStateChanged(String mac, CallerServiceState state) {
        // Caller-service changes are only logged, never passed to the app.
        LogCenter.getInstance().addActionLog(mac, LogLevel.Callback_Message, true, "caller service=" + state, null);
    }

    @Override
    public void resumeScanning(LsDeviceInfo info, Object worker) {
        // 重连次数用完：收掉这台设备的工作者，下次开始接收时重新连接
        if (info != null) {
            // After removal the device reads as UNKNOWN, and the next start creates a new worker
            // for it.
            WorkerManager.getInstance().removeWorker(info.getMacAddress());
        }
    }
}
