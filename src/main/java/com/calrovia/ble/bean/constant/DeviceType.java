/*
 * Seven measuring-device categories, with no numeric codes attached.
 */
package com.calrovia.ble.bean.constant;

public enum DeviceType {
	SPHYGMOMANOMETER, FAT_SCALE, WEIGHT_SCALE, HEIGHT_RULER, PEDOMETER, KITCHEN_SCALE, BLOOD_GLUCOSE_METER
}
