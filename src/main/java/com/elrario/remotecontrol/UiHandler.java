package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

/**
 * 开关页面：按 selectionStates 重画第 what 路开关
 */
public class UiHandler extends Handler {

	private final KaiGuanActivity activity;

	public UiHandler(KaiGuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.updateTabState(msg.what);
	}
}
