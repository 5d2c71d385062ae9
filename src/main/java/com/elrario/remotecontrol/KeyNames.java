/*
 * Looks up display text for a key name in two parallel arrays: NAMES[i] is shown with the string
 * resource LABELS[i].
 */
package com.elrario.remotecontrol;

import android.content.Context;

import com.dorsario.lock.R;

/**
 * 自定义遥控器按键名（keyMap、keyCommands 里的 "1"、"yl_jia"……）在按键格上显示的文字
 */
final class KeyNames {

	/**
	 * Both arrays must keep the same length and order, so a new key goes in at the same index in
	 * each.
	 */
	private static final String[] NAMES = { "yl_jia", "yl_jian", "set", "jinyin", "back", "ch_jia", "ch_jian", "menu",
			"dy", "fz", "ok", "left", "right", "top", "down" };
	private static final int[] LABELS = { R.string.key_yl_jia, R.string.key_yl_jian, R.string.key_set,
			R.string.key_jinyin, R.string.key_back, R.string.key_ch_jia, R.string.key_ch_jian, R.string.key_menu,
			R.string.key_dy, R.string.key_fz, R.string.key_ok, R.string.key_left, R.string.key_right,
			R.string.key_top, R.string.key_down };

	private KeyNames() {
	}

	static String label(Context context, String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return context.getString(LABELS[i]);
			}
		}
		// Names not in the table, such as the digit keys, are shown as they are.
		return name;
	}
}
