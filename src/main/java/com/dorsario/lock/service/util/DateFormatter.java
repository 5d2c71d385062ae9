/*
 * Converts between millisecond timestamps and date strings, and compares times against ranges and
 * the current month or day. Every method builds its own SimpleDateFormat or Calendar, so no
 * formatter state is shared between calls, and all of them use the device's default time zone and
 * locale. The format methods return an empty string for a null timestamp. The two parse methods
 * return -1 when parsing fails.
 */
package com.dorsario.lock.service.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化工具类.
 */
public class DateFormatter {

    /**
     * A null createTime fails while unboxing inside the try and gives an empty string. The year is
     * the first four characters of the local date: 0L gives "1970" in UTC but "1969" west of UTC.
     */
    public static String formatYear(Long createTime)  {
        Date date = null;
        try {
            date = new Date(createTime);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(date).substring(0, 4);
    }

    public static String formatDate(Long createTime)  {
        Date date = null;
        try {
            date = new Date(createTime);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(date);
    }

    public static String formatWithPattern(Long createTime, String pattern)  {
        Date date = null;
        try {
            date = new Date(createTime);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // An invalid pattern throws IllegalArgumentException here, outside the try, so it reaches
        // the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" in the local zone; any exception, a null string included,
     * gives -1. Parsing is lenient by default, so a month of 13 rolls into the next year instead
     * of failing.
     */
    public static Long parseDateTime(String dateTime) {
        Long time;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(dateTime);
            time = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            time = -1L;
        }
        return time;
    }

    public static Long parseWithPattern(String dateTime, String pattern) {
        Long time;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date date = format.parse(dateTime);
            time = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            time = -1L;
        }
        return time;
    }

    public static String currentYear() {
        return formatYear(System.currentTimeMillis());
    }

    public static boolean isInCurrentMonth(long dateTime) {
        return isSameAsNowByPattern(dateTime, "yyyy-MM");
    }

    /**
     * 指定时间是否在当月.
     *
     * @param timeMillis 指定的时间, 以毫秒为单位
     * @return true 为在当月
     */
    public static boolean isThisMonth(long timeMillis) {
        return isSameAsNowByPattern(timeMillis, "yyyy-MM");
    }

    /**
     * 指定时间是否和当前时间是否相同.
     *
     * @param timeMillis 指定的时间, 以毫秒为单位
     * @return true 为相同
     */
    public static boolean isSameAsNowByPattern(long timeMillis, String pattern) {
        // Both times are compared as strings in the given pattern, so the pattern sets the
        // granularity: "yyyy-MM" means the same month, and a pattern without the year matches
        // across years.
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String month = sdf.format(date);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String formatValue = format.format(new Date());
        return month.equals(formatValue);
    }

    public static boolean isBetweenDates(String value, String stateDate, String endDate,
                                         String pattern) {
        boolean flag = false;
        DateFormat format = new SimpleDateFormat(pattern);
        Date date1 = null;
        Date date2 = null;
        Date date3 = null;
        // Only ParseException is caught; a null string throws from parse and reaches the caller.
        try {
            date1 = format.parse(value);
            date2 = format.parse(stateDate);
            date3 = format.parse(endDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        // If any of the three strings failed to parse, false has already been returned above, so
        // none of the dates is null here.
        if (date1.getTime() == date2.getTime() || date1.getTime() == date3.getTime()) {
            return true;
        }
        // Apart from equal endpoints, the value must be strictly after the start and strictly
        // before the end; with a start later than the end, only the endpoints match.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);

        Calendar begin = Calendar.getInstance();
        begin.setTime(date2);

        Calendar end = Calendar.getInstance();
        end.setTime(date3);

        if (calendar.after(begin) && calendar.before(end)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Only cur equal to start counts as inside; cur equal to end is outside because before() is
     * strict. With start 0 and end 10, both 0 and 9 match but 10 does not.
     */
    public static boolean isInRange(long cur, long start, long end) {
        boolean flag = false;

        Date date1 = new Date(cur);
        Date date2 = new Date(start);
        Date date3 = new Date(end);

        if (date1.getTime() == date2.getTime()) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);

        Calendar begin = Calendar.getInstance();
        begin.setTime(date2);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(date3);

        if (calendar.after(begin) && calendar.before(endCal)) {
            flag = true;
        }
        return flag;
    }

    /**
     * month is 1-based, so 3 selects Calendar.MONTH 2. Day 1 is set before the year and month so
     * that, on the 31st, choosing a shorter month cannot roll over into the next one. The time of
     * day stays at the current clock time.
     */
    public static long getMonthStartMillis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    /**
     * Keeps the given date's time of day; only the day moves to the first of its month.
     */
    public static long getMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    public static long getMonthEndMillis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // The maximum is taken for the chosen month and year, so February gives 28 or 29; the time
        // of day is the current one, not the end of that day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    public static long getMonthEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    /**
     * Same day means the same local calendar date, not within 24 hours.
     */
    public static boolean isSameDay(long createTime)  {
        boolean result = formatDate(System.currentTimeMillis()).equals(formatDate(createTime));
        return result;
    }


}
