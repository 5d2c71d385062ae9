/*
 * Keeps one gesture string in private shared preferences; loadPasswords wraps it in a one-element
 * array, savePassword overwrites it and clear deletes it, each through commit(), which writes
 * before returning.
 */
package com.dorsario.lock.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本机保存的手势密码（GestureLockView划出的点序号串）。loadPasswords()[0] 是手势密码，没设时为""。
 */
public class GesturePasswordStore {

	private static final String PREFS_NAME = "gesture_password";
	private static final String KEY_GESTURE = "gesture";

	private final SharedPreferences prefs;

	public GesturePasswordStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String[] loadPasswords() {
		// Always one element; "" when nothing was saved or after clear().
		return new String[] { prefs.getString(KEY_GESTURE, "") };
	}

	public void savePassword(String gesture) {
		prefs.edit().putString(KEY_GESTURE, gesture).commit();
	}

	// 手势输错次数过多时清掉，需重新登录后再设
	public void clear() {
		prefs.edit().remove(KEY_GESTURE).commit();
	}
}
