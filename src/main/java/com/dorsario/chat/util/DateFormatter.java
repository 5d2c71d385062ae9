/*
 * Formats and parses yyyy-MM-dd HH:mm in the default locale and time zone, with a fresh
 * SimpleDateFormat per call because instances are not thread safe.
 */
package com.dorsario.chat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期的显示格式 yyyy-MM-dd HH:mm，按默认时区。
 */
public class DateFormatter {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    /** 毫秒时间转为显示文字 */
    public static String format(long millis) {
        // Seconds and milliseconds are dropped, so parseDate(format(t)) rounds t down to the
        // minute.
        return new SimpleDateFormat(PATTERN).format(new Date(millis));
    }

    /** 显示文字转回时间，格式不符时返回 null */
    public static Date parseDate(String text) {
        try {
            // Lenient by default: out-of-range fields roll over, and text after the minutes is
            // ignored.
            return new SimpleDateFormat(PATTERN).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
