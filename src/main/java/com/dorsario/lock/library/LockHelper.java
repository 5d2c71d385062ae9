/*
 * Static bridge to the host app: getMobileNo reads the user phone via DeviceEventReporter, and
 * onDeviceFound sends an implicit broadcast carrying extras "mac" and "allowed".
 */
package com.dorsario.lock.library;

import android.content.Context;
import android.content.Intent;

/**
 * 锁库与宿主 App 之间的小接口：当前用户手机号，发现新锁时发广播。
 */
public class LockHelper {

    public static final String ACTION_DEVICE_FOUND = "com.dorsario.lock.library.action.DEVICE_FOUND";

    public static String getMobileNo(Context context) {
        return DeviceEventReporter.getUserPhone(context);
    }

    public static void onDeviceFound(Context context, String mac, boolean allowed) {
        Intent intent = new Intent(ACTION_DEVICE_FOUND);
        intent.putExtra("mac", mac);
        intent.putExtra("allowed", allowed);
        context.sendBroadcast(intent);
    }
}
