/*
 * Runs on the Timer's own thread, so it only posts MSG_TIMEOUT to timeoutHandler instead of
 * touching the screen directly.
 */
package com.elrario.remotecontrol;

import java.util.TimerTask;

/**
 * 连接盒子的等待时间到：交给 YkqTimeoutHandler 在主线程重试或放弃
 */
public class ConnectTimeoutTask extends TimerTask {

	private final MyYkqActivity activity;

	public ConnectTimeoutTask(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.timeoutHandler.sendEmptyMessage(YkqTimeoutHandler.MSG_TIMEOUT);
	}
}
