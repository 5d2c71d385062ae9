/*
 * Checks box replies on the air-conditioner page. When the reply did not arrive or is not a
 * success for its own command code, it asks retryHandler to show the failure toast.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.telecontrol.command.CommandBuilder;

/**
 * 空调页面的盒子回复：查询(84)或发射(10)没有回复、或盒子拒绝时，交给 retryHandler 提示
 */
public class ResponseHandler extends Handler {

	private final KongtiaoActivity activity;

	public ResponseHandler(KongtiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 只处理最后发出的那条指令的回复
		if (msg.what != activity.commandType) {
			return;
		}
		// The reply's what also serves as the command code passed to isSuccess.
		if (msg.arg1 != 1 || !CommandBuilder.isSuccess((String) msg.obj, msg.what)) {
			activity.retryHandler.sendEmptyMessage(RetryHandler.MSG_FAILED);
		}
	}
}
