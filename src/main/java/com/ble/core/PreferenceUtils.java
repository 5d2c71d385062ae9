/*
 * Reads and writes boolean and string settings in one private SharedPreferences file. Each static
 * method opens that file from the given Context on every call. Each put writes with commit, so the
 * value is on disk when the call returns.
 */
package com.ble.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 蓝牙SDK的本地配置（SharedPreferences文件 "terminus_ble"）
 */
public class PreferenceUtils {

	private static final String PREFS_NAME = "terminus_ble";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit blocks the calling thread until the write finishes; apply would return first and
		// write later.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
