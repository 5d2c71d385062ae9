/*
 * Reads box replies on the switch page and ignores all but the reply to opCode. A failed delivery
 * and an unsuccessful reply each show their own toast, and a query reply stops after that check.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

/**
 * 开关页面的盒子回复：84 查询只确认盒子在线；71/72 的回复带各路开关的状态，按状态重画各路
 */
public class MessageHandler extends Handler {

	private final KaiGuanActivity activity;

	public MessageHandler(KaiGuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 只处理最后发出的那条指令的回复
		if (msg.what != activity.opCode) {
			return;
		}
		if (msg.arg1 != 1) {
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
			return;
		}
		String reply = (String) msg.obj;
		if (!CommandBuilder.isSuccess(reply, msg.what)) {
			ToastUtil.show(activity, activity.getString(R.string.error));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			return;
		}
		List<Integer> states = activity.parseCodes(reply.substring(4));
		if (states == null) {
			return;
		}
		// At most three channels are updated: state i goes to channel i+1 in selectionStates, and
		// uiHandler redraws that channel. States [1,0] turn channel 1 on and channel 2 off and
		// leave channel 3 as it was.
		for (int i = 0; i < states.size() && i < 3; i++) {
			activity.selectionStates.put(i + 1, states.get(i) == 1);
			activity.uiHandler.sendEmptyMessage(i + 1);
		}
	}
}
