/*
 * Two disconnect kinds: REQUEST and CANCEL.
 */
package com.calrovia.ble.bean.constant;

public enum DisconnectStatus {
	REQUEST, CANCEL
}
