/*
 * Computes the checksum bit by bit, most significant bit first, over the first length bytes only.
 */
package com.dorsario.lock.library.crypto;

/**
 * "CY" 帧的校验：CRC-16/CCITT-FALSE（多项式 0x1021，初值 0xFFFF），覆盖校验位之前的全部字节。
 * calculate 与 compute 为同一个函数的两种写法。
 */
public class Crc16 {

    public static int calculate(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
            }
            // Masking once per byte keeps crc in 0..0xFFFF. Length 0 returns 0xFFFF, and a length
            // beyond data.length throws ArrayIndexOutOfBoundsException.
            crc &= 0xFFFF;
        }
        return crc;
    }

    public static int compute(byte[] data, int length) {
        return calculate(data, length);
    }
}
