/*
 * Pedometer display pages, each carrying a fixed integer from 0 to 6 that getCommand returns.
 */
package com.calrovia.ble.bean.constant;

public enum PedometerPage {
	TIME(0),
	STEP(1),
	CALORIE(2),
	DISTANCE(3),
	HEARTRATE(4),
	RUNNING(5),
	BATTERY(6);

	private final int value;

	PedometerPage(int value) {
		this.value = value;
	}

	public int getCommand() {
		return value;
	}
}
