/*
 * Upgrade status: either UNKNOWN or UPGRADING.
 */
package com.calrovia.ble.bean.constant;

public enum DeviceUpgradeStatus {
	UNKNOWN, UPGRADING
}
