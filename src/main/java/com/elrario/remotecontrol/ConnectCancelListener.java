/*
 * When the connect dialog is cancelled, stops the retry Timer and its TimerTask and sets both to
 * null so no pending retry remains. It then closes the box screen.
 */
package com.elrario.remotecontrol;

import android.content.DialogInterface;

/**
 * 用户取消连接盒子：停止重试，断开连接，回到盒子列表
 */
public class ConnectCancelListener implements DialogInterface.OnCancelListener {

	private final MyYkqActivity activity;

	public ConnectCancelListener(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
		if (activity.timerTask != null) {
			activity.timerTask.cancel();
			activity.timerTask = null;
		}
		activity.finish();
	}
}
