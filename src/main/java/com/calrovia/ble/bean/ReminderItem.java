/*
 * Pairs an auto-recognition sport type with an on/off switch, both fixed at construction.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.AutoRecognitionType;

/** 运动自动识别的一项：类型与开关 */
public class ReminderItem {
	private boolean enable;
	private AutoRecognitionType type;

	public ReminderItem(boolean enable, AutoRecognitionType type) {
		this.enable = enable;
		this.type = type;
	}

	public boolean isEnable() {
		return enable;
	}

	public AutoRecognitionType getType() {
		return type;
	}
}
