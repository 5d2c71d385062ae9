/*
 * Two sport kinds for pedometer data, running and ping-pong, as plain constants.
 */
package com.calrovia.ble.bean.constant;

public enum PedometerSportsType {
	RUNNING, PING_PONG
}
