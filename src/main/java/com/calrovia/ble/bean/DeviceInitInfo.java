/*
 * Optional device-init values held as nullable wrappers, with each hasX telling whether a value
 * was given. The matching getter should only be called when hasX is true, because unboxing a null
 * wrapper throws NullPointerException. The date getters read one Calendar.
 */
package com.calrovia.ble.bean;

import java.util.Calendar;

/**
 * A6 设备初始化时要的项（单位、时间格式、时区、UTC、语言、当前时间）。
 */
public class DeviceInitInfo {
	private Integer unit;
	private Integer timeFormat;
	private Integer timeZone;
	private Long utc;
	private Integer language;
	private Calendar currentTime;

	public boolean hasUnit() { return unit != null; }
	public boolean hasTimeFormat() { return timeFormat != null; }
	public boolean hasTimeZone() { return timeZone != null; }
	public boolean hasUtc() { return utc != null; }
	public boolean hasLanguage() { return language != null; }
	public boolean hasCurrentTime() { return currentTime != null; }

	public int getUnit() { return unit; }
	public int getTimeFormat() { return timeFormat; }
	public int getTimeZone() { return timeZone; }
	/**
	 * Narrows the long to int. A value above 2147483647 wraps to a negative number.
	 */
	public int getUtc() { return (int) (long) utc; }
	public int getLanguage() { return language; }
	public int getYear() { return currentTime.get(Calendar.YEAR); }
	/**
	 * Calendar months start at zero, so January (0) becomes 1 and the result runs from 1 to 12.
	 */
	public int getMonth() { return currentTime.get(Calendar.MONTH) + 1; }
	public int getDay() { return currentTime.get(Calendar.DAY_OF_MONTH); }
	/**
	 * HOUR_OF_DAY gives 0 to 23.
	 */
	public int getHour() { return currentTime.get(Calendar.HOUR_OF_DAY); }
	public int getMin() { return currentTime.get(Calendar.MINUTE); }
	public int getSecond() { return currentTime.get(Calendar.SECOND); }
}
