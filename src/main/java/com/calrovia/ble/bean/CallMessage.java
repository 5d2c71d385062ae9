/*
 * Holds the display text and phone state for one call reminder. BleDeviceManager fills it with the
 * incoming number.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PhoneState;

/** 来电提醒：显示的文字与电话状态 */
public class CallMessage {
	private String message;
	private PhoneState phoneState;

	public CallMessage(String message, PhoneState phoneState) {
		this.message = message;
		this.phoneState = phoneState;
	}

	public String getMessage() {
		return message;
	}

	public PhoneState getPhoneState() {
		return phoneState;
	}
}
