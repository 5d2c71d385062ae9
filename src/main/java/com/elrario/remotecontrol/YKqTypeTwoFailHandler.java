/*
 * Shows the command-failed toast for messages sent with the page's failMessageWhat. The BLE
 * handler and the page route failures here.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 学习的电视遥控器：指令生成失败或盒子拒绝时提示
 */
public class YKqTypeTwoFailHandler extends Handler {

	private final YKqTypeTwoActivity activity;

	public YKqTypeTwoFailHandler(YKqTypeTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other what values are ignored, so only failMessageWhat produces the toast.
		if (msg.what == activity.failMessageWhat) {
			ToastUtil.show(activity, activity.getString(R.string.box_command_failed));
		}
	}
}
