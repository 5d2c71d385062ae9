/*
 * Handles the box's replies on the elevator control page. Each message carries the command code in
 * what, a success flag in arg1 and the reply text in obj. Only the reply to commandCode, the
 * command the page last sent, is handled. A query reply sets connected. Any other reply either
 * rolls back the selected item's guessed state or reads states from the reply, and then asks
 * statusHandler to redraw the selected item.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

/**
 * 电梯控制的盒子回复：连接(84，帧为连接指令)成功后才能操作；71/72 的回复带各项状态，交给 statusHandler 重画
 */
public class DiantiYkqMessageHandler extends Handler {

	private final DiantiYkqActivity activity;

	public DiantiYkqMessageHandler(DiantiYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != activity.commandCode) {
			return;
		}
		activity.findViewById(R.id.progress).setVisibility(View.GONE);
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.connected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_CONNECT);
			if (!activity.connected) {
				ToastUtil.show(activity, activity.getString(R.string.err_disconnected));
			}
			return;
		}
		if (!CommandBuilder.isSuccess(reply, msg.what)) {
			// 没有执行：记下的状态退回，重画这一项
			Boolean state = activity.itemStates.get(activity.selectedIndex);
			if (state != null) {
				activity.itemStates.put(activity.selectedIndex, !state);
			}
			activity.statusHandler.sendEmptyMessage(activity.selectedIndex);
			ToastUtil.show(activity, activity.getString(reply == null ? R.string.err_disconnected : R.string.error));
			return;
		}
		// After the first four characters the reply holds one state code per item, and item n
		// (1-based selectedIndex) reads element n-1. With selectedIndex 2 and states [0,1,0], item
		// 2 becomes on.
		List<Integer> states = activity.parseCodes(reply.substring(4));
		activity.codeList = states;
		if (states != null && activity.selectedIndex >= 1 && activity.selectedIndex <= states.size()) {
			activity.itemStates.put(activity.selectedIndex, states.get(activity.selectedIndex - 1) == 1);
		}
		activity.statusHandler.sendEmptyMessage(activity.selectedIndex);
	}
}
