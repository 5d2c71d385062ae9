/*
 * Adds three abstract hooks to the platform GATT callback: a ready signal with a source label,
 * plus info and error logging.
 */
package com.calrovia.ble.connect.gatt.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

/** GATT 回调，多了连接对象建好时的 onGattReady 与日志 */
public abstract class GattCallbackBase extends BluetoothGattCallback {
	public abstract void onGattReady(BluetoothGatt gatt, String from);

	public abstract void logInfo(String msg);

	public abstract void logError(String msg);
}
