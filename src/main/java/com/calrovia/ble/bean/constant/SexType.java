/*
 * Two sex values, MALE and FEMALE, as plain enum constants without extra data.
 */
package com.calrovia.ble.bean.constant;

public enum SexType {
	MALE, FEMALE
}
