/*
 * Thin wrappers over android.util.Log that write only while LockManager.isLogEnabled() returns
 * true. The switch is checked on every call, so turning it on or off applies to the next message.
 * Each long name (info, debug, warn, error) just forwards to its one-letter twin with the same
 * arguments.
 */
package com.dorsario.lock.library.util;

import android.util.Log;

import com.dorsario.lock.library.LockManager;

/**
 * 锁库日志：i/info、e/error、d/debug、w/warn 为同一操作的两种写法，受 LockManager 日志开关控制。
 */
public class Log2 {

    public static void i(String tag, String msg) {
        // String.valueOf takes the Object overload here, so a null msg is logged as the text
        // "null".
        if (LockManager.isLogEnabled()) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (LockManager.isLogEnabled()) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (LockManager.isLogEnabled()) Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    /**
     * The Throwable overloads pass tr on to Log, which appends its stack trace to the message.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (LockManager.isLogEnabled()) Log.w(tag, String.valueOf(msg), tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (LockManager.isLogEnabled()) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LockManager.isLogEnabled()) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
