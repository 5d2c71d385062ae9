/*
 * Turns Bluetooth byte arrays into display text: two hex digits per byte, or characters in the
 * platform default charset.
 */
package com.elrario.ble;

/**
 * 蓝牙数据的显示转换
 */
public class Utils {

	/**
	 * 字节转十六进制文本，如 {0x1A, 0x2B} 为 "1a2b"；null 或空返回 ""
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return "";
		}
		for (int i = 0; i < src.length; i++) {
			// The 0xFF mask maps negative bytes to 0–255, so -1 becomes "ff"; 0x0A gives "a",
			// which is padded to "0a".
			String hv = Integer.toHexString(src[i] & 0xFF);
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	/**
	 * 字节按文本解释；null 返回 ""
	 */
	public static String bytesToString(byte[] src) {
		if (src == null) {
			return "";
		}
		return new String(src);
	}
}
