/*
 * Forwards the tag and message unchanged to baselib's Logger at debug, error or warning level;
 * only w also passes a Throwable.
 */
package com.dorsario.lock.util;

import com.dorsario.baselib.format.Logger;

/**
 * 应用日志的短名字（d/e/w），写到 baselib 的 Logger
 */
public class AppLog {

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Logger.warn(tag, msg, t);
    }
}
