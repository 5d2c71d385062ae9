/*
 * Writes SDK messages to the Android log under one tag, putting the caller's simple class name in
 * front when a caller is given.
 */
package com.calrovia.ble.core.log;

import android.util.Log;

/**
 * SDK 的调试输出。level 1 警告，2 调试，3 信息；其余按 android.util.Log 的级别。
 */
public final class Logger {
	private static final String TAG = "BleSdk";

	private Logger() {
	}

	public static void log(Object from, String msg, int level) {
		String text = (from == null ? "" : from.getClass().getSimpleName() + ": ") + msg;
		// Log.ERROR is also written at warning level; any other value, including Log.DEBUG and
		// Log.INFO, goes to Log.i.
		if (level == 1 || level == Log.WARN || level == Log.ERROR) {
			Log.w(TAG, text);
		} else if (level == 2) {
			Log.d(TAG, text);
		} else {
			Log.i(TAG, text);
		}
	}

	public static void print(Object from, String msg, int level) {
		log(from, msg, level);
	}
}
