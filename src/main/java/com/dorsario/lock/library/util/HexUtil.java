/*
 * Converts between hex text and bytes, two characters per byte; encoding writes uppercase.
 */
package com.dorsario.lock.library.util;

/**
 * 十六进制文本与字节互转。
 */
public class HexUtil {

    public static byte[] decodeHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex length must be even");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Non-hex characters throw NumberFormatException; "FF" parses to 255 and the cast
            // stores -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String encodeHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking keeps -1 from widening to a negative int, so it prints as "FF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
