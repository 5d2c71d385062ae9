package com.dorsario.lock.pulllistview;

import android.os.Build;

/**
 * 系统版本判断
 */
public class ApiLevel {

    // 当前系统API级别不低于level时返回true
    public static boolean isAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
