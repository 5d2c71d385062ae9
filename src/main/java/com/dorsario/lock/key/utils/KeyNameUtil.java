/*
 * Two static helpers: a checksum test for ID-card numbers and a fallback display name for keys.
 */
package com.dorsario.lock.key.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.lock.R;
import com.dorsario.lock.key.bean.KeyBean;

/**
 * 钥匙分享时输入的检查
 */
public class KeyNameUtil {

    /**
     * WEIGHTS[i] multiplies the i-th of the first 17 digits; the sum modulo 11 indexes CHECK_CODES
     * to give the expected last character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 身份证号是否有效：15 位数字，或 17 位数字加校验位（数字或 X），校验位按国标算法核对
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Trimming and upper-casing let surrounding spaces and a lowercase x pass.
        String id = idCard.trim().toUpperCase();
        if (id.matches("\\d{15}")) {
            // Any 15-digit string is accepted without a checksum.
            return true;
        }
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 24 gives 24 % 11 = 2, so the last character must be 'X'.
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    /**
     * 钥匙显示的名字：钥匙的名字，没有名字时显示“钥匙”
     */
    public static String getKeyName(Context context, KeyBean key) {
        // key must not be null; an empty or null name falls back to the string resource.
        return TextUtils.isEmpty(key.name) ? context.getString(R.string.msg_key_default_name) : key.name;
    }
}
