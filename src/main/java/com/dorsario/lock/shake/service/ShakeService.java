/*
 * Keeps shake-to-open running as a service: any command other than action.stop makes it the shake
 * listener, and each detected shake calls ShakeHelper.openDoor. A stop command, or destruction,
 * releases the listener.
 */
package com.dorsario.lock.shake.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dorsario.lock.R;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.lock.shake.helper.ShakeHelper;

/**
 * 摇一摇服务："action.start" 开始监听摇动（摇一下开一次门），"action.stop" 停止并结束服务
 */
public class ShakeService extends Service implements ShakeManager.OnShakeListener {

    private static final int NOTIFICATION_ID = 0x5a;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CommonUtils2.startServiceCompat 在 8.0 起用 startForegroundService 启动，需要前台通知
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel and foreground notification are set up before the action is read, so
            // even a stop command runs in the foreground first.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("shake", getString(R.string.my_setting_shake),
                    NotificationManager.IMPORTANCE_MIN));
            startForeground(NOTIFICATION_ID, new Notification.Builder(this, "shake")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.my_setting_shake))
                    .build());
        }
        // The system passes a null intent when it restarts a sticky service, which is treated as a
        // start.
        String action = intent == null ? "action.start" : intent.getAction();
        if ("action.stop".equals(action)) {
            ShakeManager.getInstance(this).stop();
            stopSelf();
            // Not sticky, so the system does not restart a service that was stopped on purpose.
            return START_NOT_STICKY;
        }
        ShakeManager.getInstance(this).start(this);
        return START_STICKY;
    }

    @Override
    public void onShake() {
        ShakeHelper.openDoor(this);
    }

    @Override
    public void onDestroy() {
        ShakeManager.getInstance(this).stop();
        super.onDestroy();
    }
}
