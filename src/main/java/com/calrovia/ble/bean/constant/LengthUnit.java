/*
 * Names the two distance units a length can use: kilometers or miles.
 */
package com.calrovia.ble.bean.constant;

public enum LengthUnit {
	KILOMETER, MILE
}
