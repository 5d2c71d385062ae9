package com.dorsario.lock.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.dorsario.lock.R;

/**
 * 通知栏提示
 */
public class NavigationHelper {

    /**
     * 发一条通知；同一 id 的新通知替换旧的。
     *
     * @param icon    小图标，0 用应用的默认图标
     * @param ticker  状态栏滚动文字
     * @param title   标题
     * @param text    内容
     * @param intent  点击后打开的界面
     * @param id      通知 id
     */
    public static void showNotification(Context context, int icon, String ticker, String title, String text,
                                        PendingIntent intent, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
        nb.setContentTitle(title).setContentText(text).setTicker(ticker).setWhen(System.currentTimeMillis())
                .setOngoing(false).setAutoCancel(true).setDefaults(1)
                .setSmallIcon(icon != 0 ? icon : R.drawable.n_main_ic);
        if (intent != null) {
            nb.setContentIntent(intent);
        }
        nm.notify(id, nb.build());
    }
}
