/*
 * Checks box replies on the code-trial page. An arg1 of 1 means the reply arrived in obj; anything
 * else counts as missing. A failed query shows a not-connected toast. Any other what is checked as
 * a send, and a failure posts code 100 to messageHandler for its toast.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 试码页面的盒子回复：查询(84)失败或没有回复时提示未连接；发射的回复（请求码为码库编号）失败时提示
 */
public class ShiYongYkqDataHandler extends Handler {

	private final ShiYongYkqActivity activity;

	public ShiYongYkqDataHandler(ShiYongYkqActivity activity) {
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
			activity.messageHandler.sendEmptyMessage(100);
		}
	}
}
