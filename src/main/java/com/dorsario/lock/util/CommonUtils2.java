/*
 * Static helpers for community pages: formatting meeting time ranges and type names, starting a
 * service across Android versions, and making the status bar transparent.
 */
package com.dorsario.lock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 社区版页面共用的小工具
 */
public class CommonUtils2 {

    /**
     * 会议起止时间（秒级时间戳）显示为 "yyyy-MM-dd HH:mm-HH:mm"；跨天时结束时间也带日期。
     * 不是数字时原样拼接
     */
    public static String formatTimeRange(String startTime, String endTime) {
        // Seconds are multiplied by 1000 for Date, and the formatters are made on each call and
        // use the default time zone. Example: a same-day meeting from 09:00 to 10:30 gives its day
        // followed by "09:00-10:30"; if the end falls on another day, that day is written before
        // the end time.
        try {
            Date start = new Date(Long.parseLong(startTime) * 1000);
            Date end = new Date(Long.parseLong(endTime) * 1000);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String text = day.format(start) + " " + time.format(start) + "-";
            if (day.format(start).equals(day.format(end))) {
                return text + time.format(end);
            }
            return text + day.format(end) + " " + time.format(end);
        } catch (NumberFormatException e) {
            // Long.parseLong also throws NumberFormatException for null, so null inputs land here
            // as empty strings; for example "abc" and null give "abc-".
            return (startTime == null ? "" : startTime) + "-" + (endTime == null ? "" : endTime);
        }
    }

    /**
     * 会议类型编号对应的名称（与服务器 GetMeetingType 给出的类型一致）
     */
    public static String getMeetingTypeName(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case "1":
                return "内部会议";
            case "2":
                return "外部会议";
            case "3":
                return "视频会议";
            default:
                return "其他会议";
        }
    }
    /**
     * 启动服务：8.0 起后台不能 startService，改用 startForegroundService
     */
    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            // The started service must then call startForeground, as Android 8.0 requires for
            // services started this way.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 页面内容延伸到状态栏下面，状态栏透明（4.4 以下不处理）
     */
    public static void makeStatusBarTransparent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 19) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lets the content lay out under the status bar; DRAWS_SYSTEM_BAR_BACKGROUNDS is
            // needed for the status bar colour of 0, which is fully transparent, to take effect.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(0);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
