/*
 * Static helpers for notifications and for going back to the home screen. setup stores the
 * application Context so that clearNotifications can still reach the notification service when its
 * caller passes null. showNotification and backToHome use only the Context or Activity they are
 * given.
 */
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

    private static Context sContext;

    /**
     * 常驻服务启动时记下应用 Context，之后的通知都从它发出
     */
    public static void setup(Context context) {
        // Storing the application Context means the static field never holds on to an Activity or
        // Service after it ends.
        sContext = context.getApplicationContext();
    }

    /**
     * 清掉本应用发出的全部通知
     */
    public static void clearNotifications(Context context) {
        // When null is passed, this uses the Context saved by setup, so setup must already have
        // run in that case.
        NotificationManager nm = (NotificationManager) (context != null ? context : sContext)
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * 回到首页：首页若已在栈里就关掉它上面的页面，并关掉当前页
     */
    public static void backToHome(android.app.Activity activity) {
        android.content.Intent intent = new android.content.Intent(activity, com.dorsario.lock.SmartMainGZF.class);
        // With SINGLE_TOP, a home instance already at the top after clearing gets the intent
        // through onNewIntent instead of being created again.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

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
        // setDefaults(1) is the library's default-sound flag. Auto-cancel removes the notification
        // once it is tapped, and the shown time is the moment of posting.
        nb.setContentTitle(title).setContentText(text).setTicker(ticker).setWhen(System.currentTimeMillis())
                .setOngoing(false).setAutoCancel(true).setDefaults(1)
                .setSmallIcon(icon != 0 ? icon : R.drawable.n_main_ic);
        if (intent != null) {
            nb.setContentIntent(intent);
        }
        nm.notify(id, nb.build());
    }
}
