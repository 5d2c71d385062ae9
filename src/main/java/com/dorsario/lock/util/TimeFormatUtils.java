/*
 * Formats epoch milliseconds in the device's default time zone. A new SimpleDateFormat is created
 * on each call, so no formatter instance is shared between threads.
 */
package com.dorsario.lock.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式
 */
public class TimeFormatUtils {

    /**
     * 毫秒时间显示为 yyyy-MM-dd HH:mm
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
