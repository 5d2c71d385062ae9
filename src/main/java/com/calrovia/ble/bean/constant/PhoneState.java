/*
 * Three phone call states, ringing, idle and off-hook, as plain enum constants.
 */
package com.calrovia.ble.bean.constant;

public enum PhoneState {
	RINGING, IDLE, OFFHOOK
}
