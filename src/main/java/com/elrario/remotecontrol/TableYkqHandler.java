/*
 * Handles box replies for the table remote page. A query reply sets isConnected. Any other reply
 * is checked as a reply to its own command code, and a failure shows a send-failed toast.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 桌面遥控器的盒子回复：查询(84)成功即已连接；按键指令（71/72/73）失败时提示
 */
public class TableYkqHandler extends Handler {

	private final TableYkqActivity activity;

	public TableYkqHandler(TableYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// With arg1 other than 1, reply is null and is handed to isSuccess as is, in both
		// branches.
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		// No request-code filter is applied, so any message that is not a query is treated as a
		// reply to the command in msg.what.
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.isConnected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
			if (!activity.isConnected) {
				ToastUtil.show(activity, activity.getString(R.string.not_connected_device));
			}
		} else if (!CommandBuilder.isSuccess(reply, msg.what)) {
			ToastUtil.show(activity, activity.getString(R.string.send_failed));
		}
	}
}
