/*
 * Shows the message-wrong toast when the message code equals the page's errorWhat2, which is the
 * code ReplyHandler posts on a failed send; other codes are ignored.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 电视遥控器页面：红外码没有发出（指令生成失败或盒子拒绝）时提示
 */
public class SendHandler extends Handler {

	private final YkqActivity activity;

	public SendHandler(YkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == activity.errorWhat2) {
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_msg_wrong));
		}
	}
}
