/*
 * Sports modes with integer values; RUNNING_LOCUS, the only constant, maps to 1.
 */
package com.calrovia.ble.bean.constant;

public enum SportsMode {
	RUNNING_LOCUS(1);

	private final int value;

	SportsMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
