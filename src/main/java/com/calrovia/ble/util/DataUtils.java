/*
 * Encodes the current time and small numbers for device commands: epoch seconds as four big-endian
 * bytes, one-byte hex fields, and the local calendar fields.
 */
package com.calrovia.ble.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间与数值的编码：UTC 为 4 字节大端秒数。
 */
public final class DataUtils {
	private DataUtils() {
	}

	public static byte[] getUtcBytes() {
		// Milliseconds become whole seconds before the int cast, then intToBytes writes them high
		// byte first.
		return intToBytes((int) (System.currentTimeMillis() / 1000));
	}

	public static byte[] getTimeBytes() {
		return getUtcBytes();
	}

	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/** 里程（公里）为一字节十六进制 */
	public static String formatMileage(int mileage) {
		// Only 1..255 fits in one byte. 80 gives "50", while 0 or 256 gives null.
		if (mileage <= 0 || mileage > 255) {
			return null;
		}
		return String.format(Locale.US, "%02X", mileage);
	}

	public static String toHex(int value) {
		// Only the low byte is formatted, so 300 gives "2C".
		return String.format(Locale.US, "%02X", value & 0xFF);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		// Calendar.MONTH counts from 0, so January becomes 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static int getSecond() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}
}
