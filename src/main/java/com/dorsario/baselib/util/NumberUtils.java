package com.dorsario.baselib.util;

/**
 * Number parsing that does not throw: text that is not a number reads as 0.
 */
public class NumberUtils {

    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
