/*
 * Holds the latest Bluetooth adapter state in one volatile static field.
 */
package com.calrovia.ble;

/** 蓝牙开关的当前状态（BluetoothAdapter.STATE_*）；0xff 表示蓝牙重启后要重连 */
public final class BluetoothState {
    public static volatile int state;

    private BluetoothState() {
    }
}
