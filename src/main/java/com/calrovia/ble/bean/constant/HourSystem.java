/*
 * Names the two clock formats, 12-hour and 24-hour, as enum constants.
 */
package com.calrovia.ble.bean.constant;

public enum HourSystem {
	HOUR_12, HOUR_24
}
