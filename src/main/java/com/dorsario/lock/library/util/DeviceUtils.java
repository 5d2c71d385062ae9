/*
 * Supplies a random device id made once per process, and the app's version name.
 */
package com.dorsario.lock.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.UUID;

/**
 * 设备标识与版本号（锁 SDK 接口的公共参数）。
 */
public class DeviceUtils {

    private static String deviceUuid;

    public static synchronized String getDeviceUuid() {
        if (deviceUuid == null) {
            // This is a random UUID without dashes, 32 hex characters. It is not stored, so each
            // process start gets a new one.
            deviceUuid = UUID.randomUUID().toString().replace("-", "");
        }
        return deviceUuid;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // An empty string stands for a version that could not be read.
            return "";
        }
    }
}
