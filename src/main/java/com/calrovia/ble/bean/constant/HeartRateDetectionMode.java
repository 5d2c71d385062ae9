/*
 * Heart-rate detection switch; getCommand gives 1 for OPEN and 0 for CLOSE.
 */
package com.calrovia.ble.bean.constant;

public enum HeartRateDetectionMode {
	OPEN(1),
	CLOSE(0);

	private final int value;

	HeartRateDetectionMode(int value) {
		this.value = value;
	}

	public int getCommand() {
		return value;
	}
}
