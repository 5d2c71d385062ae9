/*
 * Reverse-looks-up a key by scanning entries in iteration order; with duplicate texts the first
 * match wins, entries with null values are skipped, and a null map gives null.
 */
package com.dorsario.lock.service.visitor.util;

import java.util.Map;

/**
 * 字典（键 -> 显示文字）的工具
 */
public class DictUtil {

    /**
     * 按显示文字找回它的键，找不到时为 null
     */
    public static String getKeyByValue(Map<String, String> dict, String value) {
        if (dict == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : dict.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
