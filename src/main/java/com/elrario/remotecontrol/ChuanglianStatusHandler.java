/*
 * Main-thread handler that undoes the running look. MSG_FAILED, posted by
 * ChuanglianResponseHandler, deselects all three buttons; any other what is ignored.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

/**
 * 窗帘页面：指令失败时，三个按钮都不再显示为正在执行
 */
public class ChuanglianStatusHandler extends Handler {

	static final int MSG_FAILED = 0;

	private final ChuanglianActivity activity;

	public ChuanglianStatusHandler(ChuanglianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_FAILED) {
			activity.leftButton.setSelected(false);
			activity.stopButton.setSelected(false);
			activity.rightButton.setSelected(false);
		}
	}
}
