/*
 * Opens the door for a shake: findShakeKey picks the stored key if it is still among the Bluetooth
 * keys, else the first one, and openDoor asks LockManager to unlock that key's mac, reporting
 * success or the error code through a main-thread tip.
 */
package com.dorsario.lock.shake.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorsario.component.tip.TipUtils;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.db.store.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.library.LockManager;
import com.dorsario.lock.library.ResultCallback;
import com.dorsario.lock.library.Response2;

import java.util.ArrayList;

/**
 * 摇一摇（或桌面快捷方式）开门：用“设置摇一摇操作”里选的钥匙（last_key）通过蓝牙开锁，
 * 没选过时用第一把蓝牙钥匙
 */
public class ShakeHelper {

    public static void openDoor(Context context) {
        // Only the application context is kept, since the unlock callback can outlive whatever
        // context called this.
        final Context appContext = context.getApplicationContext();
        KeyBean key = findShakeKey(appContext);
        if (key == null) {
            TipUtils.show("没有可以摇一摇开门的钥匙", appContext);
            return;
        }
        // The key name is captured now for the result tips.
        final String name = key.name;
        LockManager.getInstance(appContext).unlockDevice(key.mac, new ResultCallback() {
            @Override
            public void onResponse(Response2 response) {
                tip(appContext, name + " 开门成功");
            }

            @Override
            public void onError(int errCode) {
                tip(appContext, name + " 开门失败（" + errCode + "）");
            }
        });
    }

    /**
     * 选中的钥匙还在就用它，否则用第一把蓝牙钥匙；一把都没有时为 null
     */
    public static KeyBean findShakeKey(Context context) {
        ArrayList<KeyBean> keys = LockDatabase.getInstance().listBluetoothKeys();
        if (keys == null || keys.isEmpty()) {
            return null;
        }
        // A stored mac whose key has been removed falls through to the first key.
        String mac = AppPreferences.getPreferences(context).getString("last_key", null);
        if (!TextUtils.isEmpty(mac)) {
            for (KeyBean key : keys) {
                if (mac.equals(key.mac)) {
                    return key;
                }
            }
        }
        return keys.get(0);
    }

    private static void tip(final Context context, final String text) {
        // Posting to the main looper lets the tip be shown whatever thread LockManager calls back
        // on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TipUtils.show(text, context);
            }
        });
    }
}
