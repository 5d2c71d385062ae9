/*
 * Combines two bytes big-endian: 0x12 and 0x34 give 0x1234, and masking keeps each byte from
 * sign-extending.
 */
package com.dorsario.lock.library.util;

/**
 * 读帧尾的 CRC：两字节大端（高位在前），与 ByteOrderUtil.putShort 的写法一致。
 */
public class ByteUtils {

    public static short readShort(byte[] data, int offset) {
        return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }
}
