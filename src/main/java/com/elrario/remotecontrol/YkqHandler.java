/*
 * Handles box replies for the two-key remote page and drops any reply whose what differs from the
 * activity's current requestCode. A missing reply (arg1 is not 1) shows a not-connected toast
 * through secondHandler. A query reply sets ready, which keeps the keys unusable until the query
 * succeeds. Any other failed reply shows a wrong-message toast.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;

/**
 * 两键遥控器页面的盒子回复：84 成功后按键才可用；10 发送红外码失败时提示
 */
public class YkqHandler extends Handler {

	private final AcYkqActivity activity;

	public YkqHandler(AcYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != activity.requestCode) {
			return;
		}
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (reply == null) {
			activity.secondHandler.sendEmptyMessage(R.string.activities_remote_notconnected);
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.ready = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
		} else if (!CommandBuilder.isSuccess(reply, msg.what)) {
			activity.secondHandler.sendEmptyMessage(R.string.str_bluetooth_msg_wrong);
		}
	}
}
