/*
 * Shows the box-command-failed toast for MSG_FAILED, which ResponseHandler posts; all other
 * message codes are ignored.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 空调页面：指令生成失败或盒子没有执行（what 100）时提示，请用户再按一次
 */
public class RetryHandler extends Handler {

	static final int MSG_FAILED = 100;

	private final KongtiaoActivity activity;

	public RetryHandler(KongtiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_FAILED) {
			ToastUtil.show(activity, activity.getString(R.string.box_command_failed));
		}
	}
}
