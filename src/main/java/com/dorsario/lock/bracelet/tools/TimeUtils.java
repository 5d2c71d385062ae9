/*
 * Converts times for the bracelet screens and folds a day's record batches into one
 * BraceletMegerDataBean. getDayStart cuts a moment back to midnight in a given zone or the default
 * zone. dateToTimestamp turns a formatted local date into epoch seconds. mergeRecords walks the
 * batches, keeps the largest parsed value for each total, and collects step and heart points
 * before sorting them by time.
 */
package com.dorsario.lock.bracelet.tools;

import com.dorsario.lock.bracelet.bean.BraceletLogInfo;
import com.dorsario.lock.bracelet.bean.BraceletMegerDataBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * 手环页的时间换算和记录合并
 */
public class TimeUtils {

    /**
     * 某一时刻（毫秒）所在那天 0 点的毫秒值；timeZone 为 null 时用手机的时区
     */
    public static long getDayStart(long millis, String timeZone) {
        // Zone ids unknown to TimeZone fall back to GMT, so a misspelt id gives GMT midnight
        // instead of failing.
        Calendar calendar = timeZone == null ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(millis);
        // Clearing hour, minute, second and millisecond moves to 00:00:00.000 of the same calendar
        // day in that zone; for example, 15:42 becomes 00:00 of that day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转成秒的字符串；转不了返回 ""
     */
    public static String dateToTimestamp(String date) {
        try {
            // Parses in the device's default zone; getTime gives milliseconds, which are divided
            // by 1000 and truncated, so "1970-01-01 00:00:01" in a UTC zone gives "1".
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 把一天的记录合成一份：步数、卡路里、距离、运动时长是手环送来的当天累计值，取最大的那条；
     * 步数点和心率点按时间排好给图表用。list 为 null 时返回 null。
     */
    public static BraceletMegerDataBean mergeRecords(List<BraceletLogInfo> list) {
        if (list == null) {
            return null;
        }
        BraceletMegerDataBean bean = new BraceletMegerDataBean();
        for (BraceletLogInfo info : list) {
            if (info == null) {
                continue;
            }
            // Math.max returns a double here, and the int cast truncates it; for example, a steps
            // value "1234.9" becomes 1234.
            bean.Steps = (int) Math.max(bean.Steps, max(info.type1Logs));
            // Calory stays a double; a batch with no parsable type4 entry gives 0, which cannot
            // lower the running maximum.
            bean.Calory = Math.max(bean.Calory, max(info.type4Logs));
            bean.Distance = (int) Math.max(bean.Distance, max(info.type5Logs));
            bean.Time = (int) Math.max(bean.Time, max(info.type3Logs));
            // Null lists are skipped here, just as max treats them as zero.
            if (info.type1Logs != null) {
                bean.Step.addAll(info.type1Logs);
            }
            if (info.type2Logs != null) {
                bean.heartBeans.addAll(info.type2Logs);
            }
        }
        Comparator<BraceletLogInfo.LogBean> byTime = new Comparator<BraceletLogInfo.LogBean>() {
            @Override
            public int compare(BraceletLogInfo.LogBean a, BraceletLogInfo.LogBean b) {
                // Compares instead of subtracting, since a long difference cast to int could
                // overflow and flip the order.
                return a.utc < b.utc ? -1 : (a.utc == b.utc ? 0 : 1);
            }
        };
        // Collections.sort is stable, so points with the same utc keep the order of their batches.
        Collections.sort(bean.Step, byTime);
        Collections.sort(bean.heartBeans, byTime);
        return bean;
    }

    private static double max(List<BraceletLogInfo.LogBean> logs) {
        // Starts at 0, so an empty list, a null list, or a list of only negative or unparsable
        // values all give 0.
        double max = 0;
        if (logs != null) {
            for (BraceletLogInfo.LogBean log : logs) {
                // Any parse failure, including a null nums, is caught and that entry skipped; for
                // example, values "12", "abc", "30" give 30.
                try {
                    max = Math.max(max, Double.parseDouble(log.nums));
                } catch (Exception ignored) {
                }
            }
        }
        return max;
    }
}
