/*
 * Real-time heart rate sync state; the single constant UNKNOWN is the only value defined.
 */
package com.calrovia.ble.bean.constant;

public enum RealtimeHeartRateDataSyncState {
	UNKNOWN
}
