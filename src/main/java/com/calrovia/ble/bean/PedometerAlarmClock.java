/*
 * Carries caller-prepared alarm bytes. The array is stored and returned as given, without a copy.
 */
package com.calrovia.ble.bean;

/** 计步器闹钟：设备要的字节由调用方设好 */
public class PedometerAlarmClock {
	private byte[] bytes;

	public PedometerAlarmClock(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public String toString() {
		return "PedometerAlarmClock [bytes=" + java.util.Arrays.toString(bytes) + "]";
	}
}
