/*
 * Encodes bytes as lowercase hex, two characters per byte, high nibble first.
 */
package com.dorrafen.micropay.util;

/**
 * 字节数组转十六进制字符（小写），用于MD5签名
 */
public class HexEncoder {

    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f' };

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            // Masking with 0xF0 before the unsigned shift keeps the index in 0..15 for negative
            // bytes. 0xAB gives 'a' and 'b'.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return out;
    }
}
