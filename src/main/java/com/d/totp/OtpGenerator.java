/*
 * Derives a ten-digit one-time code from a numeric challenge, a digit string and the clock. The
 * digit string is padded to sixteen hex characters and XORed with the challenge bytes to form a
 * 64-bit key. The time ten minutes ahead has its seconds replaced by the digit sum modulo 60, and
 * that epoch second seeds ShiftRegister.clockRegister. Any exception, including a null or
 * non-digit input, returns null.
 */
package com.d.totp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 动态口令产生器
 */
public class OtpGenerator {
    public static String generateCode(Long challenge, String n){
        String code = null;
        try {
            int l = n.length();//n 的长度
            int sum = 0;//所有数字之和
            for(int i=0; i<l; i++) {
                // Each character must be a decimal digit, or parseInt throws and the method
                // returns null.
                sum += Integer.parseInt(n.substring(i, i+1));
            }
            // Pads to 16 characters so the next loop can read eight hex pairs; longer input is not
            // trimmed, and only its first 16 characters are used.
            for(int i=0; i<16-l; i++){
                n = n + "0";
            }

            byte[] keyByte = new byte[8];
            for(int i=0; i<keyByte.length; i++){
                // Byte i is the challenge's i-th low byte XOR hex pair i; for n "12", byte 0 is
                // the lowest challenge byte XOR 0x12 and the rest use 0x00.
                keyByte[i] = (byte) ((challenge >> (8*i)) ^ Integer.parseInt(n.substring(2*i, 2*(i+1)), 16));
            }

            long dateLong = System.currentTimeMillis() / 1000;
            dateLong += 10 * 60;
            dateLong = dateLong * 1000;

            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String newDate = sdfDate.format(new Date(dateLong));
            // Minute precision is kept while the seconds become sum % 60 (digits 1 and 2 give :3),
            // so the code stays fixed within a minute.
            newDate = Integer.parseInt(newDate.substring(0, 4)) + "-" + Integer.parseInt(newDate.substring(5, 7))+ "-"
                    + Integer.parseInt(newDate.substring(8, 10)) + " " + Integer.parseInt(newDate.substring(11, 13))
                    + ":" + Integer.parseInt(newDate.substring(14, 16)) + ":" +(sum % 60);//秒数取各位数字之和对60取余

            long dateLongForSeconds = -1;//时间戳秒数

            SimpleDateFormat sdfSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdfSecond.parse(newDate);
            dateLongForSeconds = d.getTime() / 1000;

            // Epoch seconds are narrowed to int as the register's starting state.
            int shiftRegister = ShiftRegister.clockRegister((int)dateLongForSeconds, ShiftRegister.bytesToLong(keyByte));
            // Masking reads the register as unsigned, at most 4294967295, so left padding to ten
            // digits always yields exactly ten.
            long code0 = shiftRegister & 0xFFFFFFFFL;
            code = String.valueOf(code0);
            int codeLength = code.length();
            for(int i=0; i<10-codeLength; i++){
                code = "0" + code;
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = null;
        }
        return code;
    }

}
