/*
 * Redraws elevator item number what on the main thread; only codes 1 to 22 are acted on, and
 * others are ignored.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

/**
 * 电梯控制：按记下的状态重画第 what 项
 */
public class StatusHandler extends Handler {

	private final DiantiYkqActivity activity;

	public StatusHandler(DiantiYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what >= 1 && msg.what <= 22) {
			activity.refreshItemState(msg.what);
		}
	}
}
