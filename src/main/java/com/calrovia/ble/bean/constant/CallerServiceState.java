/*
 * Caller-service availability, which BleDeviceManager only logs.
 */
package com.calrovia.ble.bean.constant;

public enum CallerServiceState {
	UNAVAILABLE, AVAILABLE
}
