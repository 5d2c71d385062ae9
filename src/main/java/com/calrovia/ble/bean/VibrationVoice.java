/*
 * Carries caller-prepared vibration and voice bytes. The array is stored and returned as given.
 */
package com.calrovia.ble.bean;

/** 秤的振动与声音：设备要的字节由调用方设好 */
public class VibrationVoice {
	private byte[] bytes;

	public VibrationVoice(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public String toString() {
		return "VibrationVoice [bytes=" + java.util.Arrays.toString(bytes) + "]";
	}
}
