/*
 * Handles box replies for the socket screen on the main thread, and only the reply to
 * pendingCommand. A query reply only sets connected. For a successful switch reply, the activity
 * parses the text after the first four characters into codeSegments. The first value becomes
 * lastState and is forwarded as what to ChaZhuoStatusHandler to redraw the buttons. When no reply
 * arrives, or a switch command fails, state 0 is sent instead.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

/**
 * 插座页面的盒子回复：查询(84)成功后才能操作；开(71)/关(72)的回复带设备状态（1 上/开，2 下/关），按状态重画按钮
 */
public class ChaZhuoResponseHandler extends Handler {

	private final ChaZhuoActivity activity;

	public ChaZhuoResponseHandler(ChaZhuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 只处理最后发出的那条指令的回复
		if (msg.what != activity.pendingCommand) {
			return;
		}
		String reply = (String) msg.obj;
		if (msg.arg1 != 1) {
			activity.connected = false;
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
			activity.statusHandler.sendEmptyMessage(0);
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.connected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
			if (!activity.connected) {
				ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
			}
			return;
		}
		if (!CommandBuilder.isSuccess(reply, msg.what)) {
			ToastUtil.show(activity, activity.getString(R.string.error));
			activity.statusHandler.sendEmptyMessage(0);
			return;
		}
		activity.codeSegments = activity.parseCodes(reply.substring(4));
		// If parsing gives nothing, the buttons are left as they are.
		if (activity.codeSegments == null || activity.codeSegments.isEmpty()) {
			return;
		}
		List<Integer> states = activity.codeSegments;
		activity.lastState = states.get(0);
		activity.statusHandler.sendEmptyMessage(activity.lastState);
	}
}
