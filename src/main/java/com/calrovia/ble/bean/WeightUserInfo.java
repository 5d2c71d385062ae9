/*
 * Carries caller-prepared user-info bytes for a scale. The array is stored and returned as given.
 */
package com.calrovia.ble.bean;

/** 体重秤的用户信息：设备要的字节由调用方设好 */
public class WeightUserInfo {
	private byte[] bytes;

	public WeightUserInfo(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public String toString() {
		return "WeightUserInfo [bytes=" + java.util.Arrays.toString(bytes) + "]";
	}
}
