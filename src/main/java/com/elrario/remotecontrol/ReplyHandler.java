/*
 * Turns box replies on the TV remote page into error feedback. An arg1 of 1 marks a reply that
 * arrived, with its text in obj; anything else counts as no reply. A failed query shows a toast
 * directly. A failed send goes through sendHandler with the page's errorWhat2 code.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 电视遥控器页面的盒子回复：查询(84)失败或没有回复时提示未连接；发射失败时提示
 * （码库遥控器的发射以码库编号为请求码，凡不是 84 的回复都按发射处理）
 */
public class ReplyHandler extends Handler {

	private final YkqActivity activity;

	public ReplyHandler(YkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (msg.what == CommandBuilder.CMD_QUERY) {
			if (reply == null || !CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY)) {
				ToastUtil.show(activity, activity.getString(R.string.activities_remote_notconnected));
			}
		} else if (reply == null || !CommandBuilder.isSuccess(reply, CommandBuilder.CMD_SEND)) {
			activity.sendHandler.sendEmptyMessage(activity.errorWhat2);
		}
	}
}
