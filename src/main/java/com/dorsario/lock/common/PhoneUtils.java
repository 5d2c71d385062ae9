/*
 * Turns free-form phone text into a bare mainland mobile number, or null when no such number can
 * be found.
 */
package com.dorsario.lock.common;

import android.text.TextUtils;

/**
 * 手机号处理
 */
public class PhoneUtils {

    /**
     * 从输入或通讯录里的号码（可带空格、横线、+86/86 前缀）取出 11 位手机号；不是手机号时返回 null
     */
    public static String parsePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        // Removes whitespace, hyphens and parentheses before any prefix is checked.
        String digits = phone.replaceAll("[\\s\\-()]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        // Needs a 1, then a digit from 3 to 9, then nine more digits: exactly 11 digits in all.
        return digits.matches("1[3-9]\\d{9}") ? digits : null;
    }
}
