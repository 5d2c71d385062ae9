/*
 * Small string helpers: masks an 11-character phone number, cuts byte arrays to a range and
 * decodes them as gb2312, and recognises ASCII and full-width brackets.
 */
package com.dorsario.baselib.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具：手机号遮挡显示，按 gb2312 字节截断文字（与输入框按字节计长度的写法一致），括号判断
 */
public class StringHelper {

    /**
     * Used by bytesToString; in gb2312 a Chinese character takes two bytes, so byte counts given
     * to subBytes are not character counts.
     */
    private static final String CHARSET = "gb2312";

    /**
     * 11 位手机号显示为 138****5678，其它原样返回
     */
    public static String formatPhone(String phone) {
        // Only the length is checked, not that the text is digits; null and other lengths come
        // back unchanged.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps characters 0 to 2 and 7 to 10, so the four stars replace characters 3 to 6.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 从 start 起取 length 个字节（不超出数组）
     */
    public static byte[] subBytes(byte[] src, int start, int length) {
        // Clamps the end to the array: for a 5-byte src, start 3 and length 4 give end 5 and a
        // 2-byte result.
        int end = Math.min(src.length, start + length);
        byte[] result = new byte[Math.max(0, end - start)];
        System.arraycopy(src, start, result, 0, result.length);
        return result;
    }

    /**
     * gb2312 字节还原成文字；末尾被截断的半个汉字变成一个替代字符
     */
    public static String bytesToString(byte[] bytes) {
        try {
            return new String(bytes, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // If the platform lacks gb2312, the bytes are decoded with the default charset
            // instead.
            return new String(bytes);
        }
    }

    public static boolean isLeftBracket(String s) {
        // Compares the whole string, so null or "((" give false; both the ASCII and the full-width
        // form count.
        return "(".equals(s) || "（".equals(s);
    }

    public static boolean isRightBracket(String s) {
        return ")".equals(s) || "）".equals(s);
    }
}
