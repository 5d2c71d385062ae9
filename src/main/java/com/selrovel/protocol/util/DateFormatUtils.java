/*
 * Formats dates with SimpleDateFormat instances kept one per thread, because a single instance is
 * not safe to share across threads. Each holder creates its format lazily on first use in that
 * thread, in the default locale.
 */
package com.selrovel.protocol.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    /**
     * 线程内复用SimpleDateFormat
     */
    private static final ThreadLocal<DateFormat> dateTimeFormatHolder = new ThreadLocal<DateFormat>();
    private static final ThreadLocal<DateFormat> hourFormatHolder = new ThreadLocal<DateFormat>();

    public static String formatDateTime(Date date) {
        DateFormat format = dateTimeFormatHolder.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            dateTimeFormatHolder.set(format);
        }
        return format.format(date);
    }

    public static String formatHour(Date date) {
        DateFormat format = hourFormatHolder.get();
        if (format == null) {
            // Produces an hour key: year, month and day digits, an underscore, then the 24-hour
            // hour.
            format = new SimpleDateFormat("yyyyMMdd_HH", Locale.getDefault());
            hourFormatHolder.set(format);
        }
        return format.format(date);
    }

}
