/*
 * Two vibration patterns, continuous or intermittent, as plain enum constants.
 */
package com.calrovia.ble.bean.constant;

public enum VibrationMode {
	CONTINUOUS, INTERMITTENT
}
