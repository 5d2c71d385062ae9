/*
 * Converts between byte arrays and uppercase hex text, left-pads hex fields, and builds the byte
 * encodings the device expects: big-endian integers, IEEE-11073 FLOAT and height. Most extra names
 * are aliases for bytesToHex, hexCharsToBytes or padToLength. toCommandBytes and toWeightBytes go
 * through a hex round trip.
 */
package com.calrovia.ble.util;

import java.util.Locale;

/**
 * 字节与十六进制文字的互转，以及设备要的数值编码（IEEE-11073 FLOAT 等）。
 */
public final class ByteUtils {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private ByteUtils() {
	}

	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each byte gives two uppercase digits, high nibble first. The mask after the shift
			// drops the sign bits, so 0xAB gives "AB".
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
		}
		return new String(out);
	}

	public static String bytesToHexString(byte[] bytes) {
		return bytesToHex(bytes);
	}

	public static String toHexString(byte[] bytes) {
		return bytesToHex(bytes);
	}

	public static String toLogString(byte[] bytes) {
		return bytes == null ? "null" : bytesToHex(bytes);
	}

	public static String formatData(byte[] bytes) {
		return bytes == null ? "null" : bytesToHex(bytes);
	}

	public static byte[] hexCharsToBytes(char[] hex) {
		if (hex == null) {
			return null;
		}
		// An odd trailing character is dropped. Character.digit returns -1 for a non-hex
		// character, and those bits go into the byte instead of an exception being thrown.
		int len = hex.length / 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = (byte) ((Character.digit(hex[i * 2], 16) << 4) | Character.digit(hex[i * 2 + 1], 16));
		}
		return out;
	}

	public static byte[] hexToBytes(char[] hex) {
		return hexCharsToBytes(hex);
	}

	public static byte[] hexToBytes(String hex) {
		// Spaces are removed first, so "0A 1B" gives {0x0A, 0x1B}.
		return hex == null ? null : hexCharsToBytes(hex.replace(" ", "").toCharArray());
	}

	public static byte[] hexStringToBytes(String hex) {
		if (hex == null || hex.length() == 0) {
			return null;
		}
		return hexToBytes(hex);
	}

	public static byte[] decodeHex(char[] hex) {
		if ((hex.length & 1) != 0) {
			throw new RuntimeException("Odd number of characters.");
		}
		return hexCharsToBytes(hex);
	}

	/** 密码（十六进制）后接数据，组成指令字节 */
	public static byte[] toCommandBytes(String pwd, byte[] data) {
		if (pwd == null || data == null) {
			return null;
		}
		// The hex of data is appended to pwd and the whole text is decoded. For example, "A1B2"
		// with {0x05} gives {0xA1, 0xB2, 0x05}.
		return hexStringToBytes(pwd + bytesToHex(data));
	}

	/** 左补 0 到 length 位 */
	public static String padToLength(String value, int length) {
		StringBuilder out = new StringBuilder();
		// A value already at or over length comes back unchanged and is never cut. "5" with length
		// 3 gives "005".
		for (int i = value.length(); i < length; i++) {
			out.append('0');
		}
		return out.append(value).toString();
	}

	public static String padWithZeros(String value, int length) {
		return padToLength(value, length);
	}

	public static String fillZero(String value, int length) {
		return padToLength(value, length);
	}

	public static String fillToLength(String value, int length) {
		return padToLength(value, length);
	}

	public static byte[] shortToBytes(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static byte[] toBytes(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/**
	 * IEEE-11073 32 位 FLOAT：一字节指数 + 24 位尾数（大端），保留两位小数，如 60.0 为 FE001770。
	 */
	public static String floatToHex(float value) {
		int exponent = -2;
		long mantissa = Math.round(value * 100.0);
		// Trailing decimal zeros move into the exponent, but only up to 0. 72.35 stays 7235 with
		// exponent -2, giving FE001C43. 72.5 becomes 725 with exponent -1, giving FF0002D5.
		while (mantissa != 0 && mantissa % 10 == 0 && exponent < 0) {
			mantissa /= 10;
			exponent++;
		}
		// A negative mantissa keeps its 24-bit two's complement through the mask.
		int bits = ((exponent & 0xFF) << 24) | (int) (mantissa & 0xFFFFFF);
		return String.format(Locale.US, "%08X", bits);
	}

	/** 体重（kg）按 IEEE-11073 FLOAT 编码，4 字节 */
	public static byte[] toWeightBytes(float weight) {
		return hexStringToBytes(floatToHex(weight));
	}

	/** 身高（米）以厘米为单位的两字节整数 */
	public static byte[] toHeightBytes(float height) {
		// Unlike the other encoders, these two bytes are low byte first. 1.75 m gives 175, written
		// as {0xAF, 0x00}.
		int cm = Math.round(height * 100);
		return new byte[] { (byte) (cm & 0xFF), (byte) ((cm >> 8) & 0xFF) };
	}
}
