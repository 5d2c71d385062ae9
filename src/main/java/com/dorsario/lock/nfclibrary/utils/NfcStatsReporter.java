package com.dorsario.lock.nfclibrary.utils;

import android.util.Log;

/**
 * NFC 开门过程的统计与日志：每条记录是一个 NfcStatsCallback，按标签写入日志。
 */
public class NfcStatsReporter {

    /** 一条统计记录（请求、应答、状态标记等）。 */
    public interface NfcStatsCallback {
    }

    public static void report(String tag, NfcStatsCallback callback) {
        log(tag, callback);
    }

    public static void log(String tag, NfcStatsCallback callback) {
        Log.i(tag, describe(callback));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    private static String describe(NfcStatsCallback callback) {
        if (callback == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(callback.getClass().getSimpleName());
        for (java.lang.reflect.Field field : callback.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(callback);
                sb.append(' ').append(field.getName()).append('=')
                        .append(value instanceof byte[] ? HexUtils.toHexString((byte[]) value) : String.valueOf(value));
            } catch (Exception ignored) {
            }
        }
        return sb.toString();
    }
}
