/*
 * Wraps android.util.Log so every message goes out under the single tag "BaseLib", with the
 * caller's tag in brackets, and nothing is written while DebugHelper.isDebug() is false. For
 * example, debug("Net", "up") logs "[Net] up" at debug level.
 */
package com.dorsario.baselib.format;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    public static void verbose(String tag, String msg) {
        if (DebugHelper.isDebug()) {
            Log.v("BaseLib", formatMessage(tag, msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (DebugHelper.isDebug()) {
            Log.d("BaseLib", formatMessage(tag, msg));
        }
    }

    public static void info(String tag, String msg) {
        if (DebugHelper.isDebug()) {
            Log.i("BaseLib", formatMessage(tag, msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (DebugHelper.isDebug()) {
            Log.w("BaseLib", formatMessage(tag, msg));
        }
    }

    /**
     * Appends the full stack trace to the message, so the whole trace is one log entry of the form
     * "[tag] msg Exception: <trace>".
     */
    public static void warn(String tag, String msg, Throwable t) {
        if (DebugHelper.isDebug()) {
            Log.w("BaseLib", formatMessage(tag, msg + " Exception: " + stackTraceToString(t)));
        }
    }

    public static void error(String tag, String msg) {
        if (DebugHelper.isDebug()) {
            Log.e("BaseLib", formatMessage(tag, msg));
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (DebugHelper.isDebug()) {
            Log.e("BaseLib", formatMessage(tag, msg + " Exception: " + stackTraceToString(t)));
        }
    }

    private static String formatMessage(String tag, String message) {
        return "[" + tag + "] " + message;
    }

    /**
     * Prints the trace into an in-memory writer, and closing the PrintWriter flushes it before the
     * buffer is read. The 1024 is only an initial capacity.
     */
    private static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter(1024);
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }
}
