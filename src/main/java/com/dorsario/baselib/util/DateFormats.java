package com.dorsario.baselib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the app. Formats are built per call (SimpleDateFormat is not thread safe);
 * times are in milliseconds unless named otherwise.
 */
public class DateFormats {

    /** yyyy-MM-dd */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    /** yyyy-MM-dd HH:mm */
    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    /** yyyy年MM月dd日 */
    public static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    }

    public static String formatDate(long millis) {
        return getDateFormat().format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return getDateTimeFormat().format(new Date(millis));
    }

    /** HH:mm:ss */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** HH:mm */
    public static String formatHourMinute(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** The server's time text: yyyy-MM-dd HH:mm:ss. */
    public static String formatServerTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** A duration in seconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    /** 星期几，如 "星期一" */
    public static String formatWeekDay(long millis) {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(millis));
    }

    /** The date moved by the given number of days. */
    public static Date shiftDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The first instant of the year after the given one, i.e. the end of that year. */
    public static Date getYearDate(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year + 1, Calendar.JANUARY, 1);
        return calendar.getTime();
    }

    public static boolean isSameDay(long millis1, long millis2) {
        return getDateFormat().format(new Date(millis1)).equals(getDateFormat().format(new Date(millis2)));
    }
}
