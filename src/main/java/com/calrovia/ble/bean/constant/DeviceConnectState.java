/*
 * Worker connection states; only CONNECTED_SUCCESS counts as ready for pushes.
 */
package com.calrovia.ble.bean.constant;

public enum DeviceConnectState {
	UNKNOWN, CONNECTING, CONNECTED_GATT, CONNECTED_SUCCESS, CONNECTED_FAILED, DISCONNECTED
}
