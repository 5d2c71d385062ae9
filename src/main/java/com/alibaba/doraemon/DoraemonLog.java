/*
 * Every tag gets PREFIX, so the tag "AudioMagician" logs as "Doraemon.AudioMagician". The debug
 * check reads the running mode on each call, so a later initialize changes the output at once.
 */
package com.alibaba.doraemon;

import android.util.Log;

/**
 * Doraemon 内部日志：debug/info 只在调试模式输出，warn/error 总是输出。
 */
public class DoraemonLog {

    private static final String PREFIX = "Doraemon.";

    public static void d(String tag, String msg) {
        if (Doraemon.getDebugMode()) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Doraemon.getDebugMode()) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
