/*
 * Sends one repeat of a held key each time the timer fires. It posts keyIndex as arg1 and code as
 * obj to the page's sendHandler, which then sends that code or the key's learned code.
 */
package com.elrario.remotecontrol;

import java.util.TimerTask;

/**
 * 学习的电视遥控器按住按键时的重复发射：每次交给页面的 sendHandler 在主线程发射一次
 */
public class YKqTypeTwoRepeatTask extends TimerTask {

	private final YKqTypeTwoActivity activity;
	private final int keyIndex;
	private final String code;

	public YKqTypeTwoRepeatTask(YKqTypeTwoActivity activity, int keyIndex, String code) {
		this.activity = activity;
		this.keyIndex = keyIndex;
		this.code = code;
	}

	@Override
	public void run() {
		// run is called on the timer's thread, so it only posts a message; what 0 is not read by
		// the send handler.
		activity.sendHandler.obtainMessage(0, keyIndex, 0, code).sendToTarget();
	}
}
