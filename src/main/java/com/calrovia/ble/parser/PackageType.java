/*
 * Kinds of assembled device packet: unknown, login request and measurement data.
 */
package com.calrovia.ble.parser;

public enum PackageType {
	UNKNOWN, LOGIN_REQUEST_PACKAGE, MEASURE_DATA_PACKAGE
}
