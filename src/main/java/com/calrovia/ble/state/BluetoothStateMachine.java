/*
 * Tracks the adapter's on/off state from system broadcasts. While keepEnabled is true, it works to
 * bring Bluetooth back on. onStateChanged maps each platform state to a BluetoothStatus and logs
 * it. It then runs the onBluetoothOn action when the adapter is on. In any of the other three
 * states, it posts at most one delayed BluetoothStateTask, which runs on the main thread.
 * setKeepEnabled(false) cancels a task that has been posted but has not yet run.
 */
package com.calrovia.ble.state;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.BluetoothState;
import com.calrovia.ble.bean.constant.BluetoothStatus;
import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.type.LogLevel;

/**
 * 蓝牙开关状态机：记下系统广播报来的蓝牙状态；正在接收设备数据时蓝牙被关掉（或正在关、正在开），
 * 过一会儿用 BluetoothStateTask 把蓝牙重新打开（没有权限时请用户打开）。
 */
public class BluetoothStateMachine {
    /** 蓝牙关掉后多久重新打开（毫秒） */
    static final long ENABLE_DELAY = 1500;

    private static BluetoothStateMachine instance;

    /**
     * The last mapped state; null until the first known state arrives.
     */
    BluetoothStatus bluetoothStatus;
    /**
     * Bound to the main looper, so the delayed task runs on the main thread whichever thread
     * called onStateChanged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * True from posting a task until completeTask or setKeepEnabled(false). While true, it stops a
     * second task from being queued.
     */
    private boolean taskPending;
    private boolean keepEnabled;
    /**
     * Runs synchronously inside onStateChanged, on the caller's thread.
     */
    private Runnable onBluetoothOn;

    public static synchronized BluetoothStateMachine getInstance() {
        if (instance == null) {
            instance = new BluetoothStateMachine();
        }
        return instance;
    }

    /** 蓝牙重新打开后要做的事（重连设备） */
    public void setOnBluetoothOn(Runnable onBluetoothOn) {
        this.onBluetoothOn = onBluetoothOn;
    }

    /** 是否保持蓝牙打开（数据接收服务运行时为 true） */
    public void setKeepEnabled(Context context, boolean keepEnabled) {
        if (context != null) {
            // Only the application context is kept, so an activity passed in is not held.
            this.context = context.getApplicationContext();
        }
        this.keepEnabled = keepEnabled;
        if (!keepEnabled) {
            // Removes every pending callback on this handler, including a posted
            // BluetoothStateTask, so turning keepEnabled off cancels a scheduled re-enable.
            handler.removeCallbacksAndMessages(null);
            taskPending = false;
        }
    }

    /** 系统报来新的蓝牙状态（BluetoothAdapter.STATE_*） */
    public void onStateChanged(Context context, int state) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // The raw state is stored before the switch, so even values this method ignores reach
        // BluetoothState.state.
        BluetoothState.state = state;
        switch (state) {
        case BluetoothAdapter.STATE_TURNING_OFF:
            bluetoothStatus = BluetoothStatus.BLUETOOTH_TURNING_OFF_WITH_CODE;
            break;
        case BluetoothAdapter.STATE_OFF:
            bluetoothStatus = BluetoothStatus.BLUETOOTH_STATE_OFF_WITH_CODE;
            break;
        case BluetoothAdapter.STATE_TURNING_ON:
            bluetoothStatus = BluetoothStatus.BLUETOOTH_TURNING_ON_WITH_CODE;
            break;
        case BluetoothAdapter.STATE_ON:
            bluetoothStatus = BluetoothStatus.BLUETOOTH_STATE_ON_WITH_CODE;
            break;
        default:
            // Other values, such as BluetoothAdapter.ERROR from a broadcast without the extra,
            // change nothing and log nothing.
            return;
        }
        LogCenter.getInstance().logMessage(null, LogLevel.Broadcast_Message, true, "bluetooth status=" + bluetoothStatus, null);
        // The on action runs each time STATE_ON arrives while keepEnabled is true.
        if (keepEnabled && bluetoothStatus == BluetoothStatus.BLUETOOTH_STATE_ON_WITH_CODE && onBluetoothOn != null) {
            onBluetoothOn.run();
        }
        // TURNING_OFF, OFF and TURNING_ON each qualify. For example, TURNING_OFF followed by OFF
        // within 1500 ms queues only one task, because taskPending is already true when OFF
        // arrives.
        if (keepEnabled && bluetoothStatus != BluetoothStatus.BLUETOOTH_STATE_ON_WITH_CODE && !taskPending) {
            taskPending = true;
            handler.postDelayed(new BluetoothStateTask(this), ENABLE_DELAY);
        }
    }

    /** 没有 BLUETOOTH_ADMIN 权限时不能直接打开蓝牙 */
    boolean isPermissionDenied() {
        // A missing context counts as denied.
        return context == null || context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED;
    }

    /** 请用户打开蓝牙 */
    void requestBluetoothEnable() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Needed because the stored context is the application context, not an activity; starting
        // an activity from it requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Does nothing when there is no adapter or it is already on.
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
            // Logged once the request is made, whatever enable returned.
            LogCenter.getInstance().logMessage(null, LogLevel.Operating_Msg, true, "enable bluetooth again", null);
        }
    }

    void completeTask() {
        // Lets the next state other than on schedule a new task.
        taskPending = false;
    }
}
