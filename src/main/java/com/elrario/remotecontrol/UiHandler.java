/*
 * Serves two pages, chosen by constructor, and exactly one of the two fields is set. For the
 * YkqActivity page each message is one repeat of a held key. For the KaiGuanActivity page it
 * redraws the switch numbered by msg.what.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

/**
 * 开关页面：按 selectionStates 重画第 what 路开关；
 * 电视遥控器（YkqActivity）：按住按键时重复发射，arg1 为按键序号，obj 为码库里的红外码（为空时发射学到的码）
 */
public class UiHandler extends Handler {

	private final KaiGuanActivity activity;
	private final YkqActivity ykqActivity;

	public UiHandler(KaiGuanActivity activity) {
		this.activity = activity;
		this.ykqActivity = null;
	}

	public UiHandler(YkqActivity activity) {
		this.activity = null;
		this.ykqActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The YkqActivity case is checked first and returns, so the switch-page field is only used
		// when that is the page.
		if (ykqActivity != null) {
			String code = (String) msg.obj;
			// A null or empty code means the key has no library code, so the key number in arg1 is
			// sent instead.
			if (code == null || code.length() == 0) {
				ykqActivity.sendKeyIndex(msg.arg1);
			} else {
				ykqActivity.sendIrCode(code);
			}
			return;
		}
		activity.updateTabState(msg.what);
	}
}
