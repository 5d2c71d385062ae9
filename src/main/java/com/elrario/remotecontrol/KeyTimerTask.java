/*
 * Runs on the Timer's own thread and only posts TRY_CODE to the page's sendHandler, so the sending
 * happens on that handler's thread.
 */
package com.elrario.remotecontrol;

import java.util.TimerTask;

/**
 * 试码的定时器：每 4 秒让页面在主线程发射一次当前这组码
 */
public class KeyTimerTask extends TimerTask {

	private final ShiYongYkqActivity activity;

	public KeyTimerTask(ShiYongYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sendHandler.sendEmptyMessage(ShiYongYkqSendHandler.TRY_CODE);
	}
}
