/*
 * Writes a short big-endian: 0x1234 stores 0x12 at offset and 0x34 at offset+1.
 */
package com.dorsario.lock.library.util;

/**
 * 写帧尾的 CRC：两字节大端（高位在前），与 ByteUtils.readShort 的读法一致。
 */
public class ByteOrderUtil {

    public static void putShort(short value, byte[] data, int offset) {
        data[offset] = (byte) ((value >> 8) & 0xFF);
        data[offset + 1] = (byte) (value & 0xFF);
    }
}
