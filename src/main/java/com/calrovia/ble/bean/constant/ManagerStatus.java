/*
 * Two manager states: FREE, or DATA_RECEIVE while data is being received.
 */
package com.calrovia.ble.bean.constant;

public enum ManagerStatus {
	FREE, DATA_RECEIVE
}
