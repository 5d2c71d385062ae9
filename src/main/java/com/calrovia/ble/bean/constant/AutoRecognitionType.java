/*
 * Auto-recognition sport types; getCommand returns each constant's fixed code, from 1 to 5.
 */
package com.calrovia.ble.bean.constant;

public enum AutoRecognitionType {
	WALKING(1),
	RUNNING(2),
	SWIMMING(3),
	CYCLING(4),
	BODY_BUILDING(5);

	private final int value;

	AutoRecognitionType(int value) {
		this.value = value;
	}

	public int getCommand() {
		return value;
	}
}
