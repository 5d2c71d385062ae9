/*
 * Logger backed by android.util.Log under the fixed tag "lwp"; every method writes only when
 * isEnabled reports the tag loggable at VERBOSE.
 */
package com.selrovel.protocol.log;

import android.util.Log;

public class AndroidLogger implements Logger {
    static String TAG = "lwp";

    @Override
    public void debug(String message) {
        if (isEnabled()) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void debugFormat(String pattern, Object... arguments) {
        // Formatting happens before the enabled check, so its cost and any format exception occur
        // even when output is suppressed.
        debug(String.format(pattern, arguments));
    }

    @Override
    public void warn(String message) {
        if (isEnabled()) {
            Log.w(TAG, message);
        }
    }

    @Override
    public void warnFormat(String pattern, Object... arguments) {
        warn(String.format(pattern, arguments));
    }

    @Override
    public void info(String message) {
        if (isEnabled()) {
            Log.i(TAG, message);
        }
    }

    @Override
    public void infoFormat(String pattern, Object... arguments) {
        info(String.format(pattern, arguments));
    }

    @Override
    public void error(String message) {
        if (isEnabled()) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void errorWithThrowable(String message, Throwable i) {
        if (isEnabled()) {
            Log.e(TAG, message, i);
        }
    }

    private boolean isEnabled() {
        // Android treats a tag as loggable from INFO upward by default, so this stays false until
        // the tag's level is lowered to VERBOSE, for example through the log.tag.lwp system
        // property.
        return Log.isLoggable(TAG, Log.VERBOSE);
    }
}
