/*
 * Broadcast filter enum whose only constant is ALL.
 */
package com.calrovia.ble.bean.constant;

public enum BroadcastType {
	ALL
}
