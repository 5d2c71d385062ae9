/*
 * Runs a 32-bit nonlinear feedback shift register keyed by a 64-bit seed. Each of 528 clocks
 * combines five register taps through a fixed five-input truth table, XORs in taps 16 and 0 and
 * one seed bit, and shifts the result in at the top. bytesToLong packs eight bytes into the seed,
 * and OtpGenerator uses both.
 */
package com.d.totp;

/**
 * 移位寄存器
 */
public class ShiftRegister {
    public static byte[] key = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * Truth table indexed by taps 31, 26, 20, 9 and 1 in that order; the static block fills it
     * once before any clocking.
     */
    private static int[][][][][] lookupTable = new int[2][2][2][2][2];

    private static int getBit(long value, int number) {
        // Returns the given bit as 0 or 1; using 1L keeps shifts up to 63 valid for the long seed.
        return (value & (1L << number))!= 0 ? 1 : 0;
    }
    
    /**
     * Shifts right by one and sets the top bit to bit; the mask clears the sign bit that the
     * arithmetic shift copies, e.g. 0x80000000 with bit 0 becomes 0x40000000.
     */
    private static int shiftWithBit(int value, int bit) {
        if (bit == 0) {
            value = value >> 1;
            value = value & 0x7FFFFFFF;
        } else {
            value = value >> 1;
            value = value | 0x80000000;
        }
        return value;
    }
    
    static {
        lookupTable[0][0][0][0][0] = 0;
        lookupTable[0][0][0][0][1] = 1;
        lookupTable[0][0][0][1][0] = 1;
        lookupTable[0][0][0][1][1] = 1;
        lookupTable[0][0][1][0][0] = 0;
        lookupTable[0][0][1][0][1] = 1;
        lookupTable[0][0][1][1][0] = 0;
        lookupTable[0][0][1][1][1] = 0;

        lookupTable[0][1][0][0][0] = 0;
        lookupTable[0][1][0][0][1] = 0;
        lookupTable[0][1][0][1][0] = 1;
        lookupTable[0][1][0][1][1] = 0;
        lookupTable[0][1][1][0][0] = 1;
        lookupTable[0][1][1][0][1] = 1;
        lookupTable[0][1][1][1][0] = 1;
        lookupTable[0][1][1][1][1] = 0;

        lookupTable[1][0][0][0][0] = 0;
        lookupTable[1][0][0][0][1] = 0;
        lookupTable[1][0][0][1][0] = 1;
        lookupTable[1][0][0][1][1] = 1;
        lookupTable[1][0][1][0][0] = 1;
        lookupTable[1][0][1][0][1] = 0;
        lookupTable[1][0][1][1][0] = 1;
        lookupTable[1][0][1][1][1] = 0;

        lookupTable[1][1][0][0][0] = 0;
        lookupTable[1][1][0][0][1] = 1;
        lookupTable[1][1][0][1][0] = 0;
        lookupTable[1][1][0][1][1] = 1;
        lookupTable[1][1][1][0][0] = 1;
        lookupTable[1][1][1][0][1] = 1;
        lookupTable[1][1][1][1][0] = 0;
        lookupTable[1][1][1][1][1] = 0;
    }
    
    /**
     * 计算移位寄存器的值
     * @param shiftRegister 移位寄存器初始值
     * @param seed 参与反馈的64位密钥
     * @return 移位寄存器中的值
     */
    public static int clockRegister(int shiftRegister, long seed) {
        // The 528 clocks read seed bit j % 64, so the 64 seed bits are cycled eight and a quarter
        // times, and bit 0 is read at j 0, 64, ..., 512.
        for (int j = 0; j < 528; j++) {
            boolean next = (lookupTable[getBit(shiftRegister, 31)]
                    [getBit(shiftRegister, 26)]
                    [getBit(shiftRegister, 20)]
                    [getBit(shiftRegister, 9)]
                    [getBit(shiftRegister, 1)]
                    ^ getBit(shiftRegister, 16) 
                    ^ getBit(shiftRegister, 0) 
                    ^ getBit(seed, j % 64)) != 0;
            shiftRegister = shiftWithBit(shiftRegister, next ? 1 : 0);
        }
        return shiftRegister;
    }

    public static long bytesToLong(byte[] bytes) {
        long longValue = 0L;
        for (int i = 0; i < bytes.length; i++) {
            // Little-endian: byte 0 is least significant, so {0x01, 0x02, 0, ...} gives 0x0201,
            // which is 513; masking with 0xff stops negative bytes from sign-extending.
            longValue += (long) (bytes[i] & 0xff) << (8 * i);
        }
        return longValue;
    } 
}
