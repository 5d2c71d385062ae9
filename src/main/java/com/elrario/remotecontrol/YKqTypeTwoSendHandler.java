/*
 * Receives the repeat messages posted by the repeat task and sends one key press per message. A
 * library code in obj is sent directly; a null or empty obj sends the learned code of key arg1.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

/**
 * 学习的电视遥控器重复发射：obj 为码库里的红外码时发射它，否则发射 arg1 号按键学到的码
 */
public class YKqTypeTwoSendHandler extends Handler {

	private final YKqTypeTwoActivity activity;

	public YKqTypeTwoSendHandler(YKqTypeTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String code = (String) msg.obj;
		// An empty string counts as no library code, the same as null.
		if (code == null || code.length() == 0) {
			activity.sendKey(msg.arg1);
		} else {
			activity.sendCode(code);
		}
	}
}
