/*
 * Shows the outcome of box replies on the custom remote test page as toasts; replies to any
 * command other than requestType are ignored.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 自定义遥控器测试页的盒子回复：查询(84)失败时提示未连接；发射(10)后提示结果
 */
public class DragViewTestHandler extends Handler {

	private final DragViewTestActivity activity;

	public DragViewTestHandler(DragViewTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != activity.requestType) {
			return;
		}
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		// A missing reply and an unsuccessful one are handled alike, and the toast depends only on
		// whether the failed command was the query, so a failed send shows the wrong-message text.
		if (reply == null || !CommandBuilder.isSuccess(reply, msg.what)) {
			ToastUtil.show(activity, activity.getString(msg.what == CommandBuilder.CMD_QUERY
					? R.string.no_connect : R.string.str_bluetooth_msg_wrong));
		} else if (msg.what == CommandBuilder.CMD_SEND) {
			ToastUtil.show(activity, activity.getString(R.string.send_success));
		}
	}
}
