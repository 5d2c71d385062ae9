/*
 * Classes a device as a tablet by its configured screen size.
 */
package com.dorsario.component.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 屏幕为 large 及以上时视为平板
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits; both large and xlarge sizes pass.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
