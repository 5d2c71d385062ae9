/*
 * UNKNOWN plus enable, read and write characteristic operation states.
 */
package com.calrovia.ble.bean.constant;

public enum CharacteristicStatus {
	UNKNOWN, ENABLE_CHARACTERISTIC, READ_CHARACTERISTIC, WRITE_CHARACTERISTIC
}
