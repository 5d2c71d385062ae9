/*
 * Returns the phone model without spaces, so "AB 12" gives "AB12", or "Android" when the model is
 * null or blank.
 */
package com.dorsario.lock.library.util;

import android.os.Build;

/**
 * 设备信息：配对时没有用户名称就用手机型号作为钥匙名。
 */
public class DeviceInfoUtil {

    public static String getDefaultName() {
        String model = Build.MODEL;
        return model == null || model.trim().length() == 0 ? "Android" : model.replace(" ", "");
    }
}
