/*
 * Handles box replies for the learned TV remote page. A missing or failed query reply shows not
 * connected. Any other message is treated as a send reply; a missing or failed one is passed to
 * the page's failHandler as failMessageWhat.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 学习的电视遥控器的盒子回复：查询(84)失败或没有回复时提示未连接；发射(10)失败时提示
 */
public class YKqTypeTwoBleHandler extends Handler {

	private final YKqTypeTwoActivity activity;

	public YKqTypeTwoBleHandler(YKqTypeTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// arg1 other than 1 means no reply, so reply is null and the null checks below treat it as
		// a failure.
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (msg.what == CommandBuilder.CMD_QUERY) {
			if (reply == null || !CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY)) {
				ToastUtil.show(activity, activity.getString(R.string.box_not_connected));
			}
		} else if (reply == null || !CommandBuilder.isSuccess(reply, CommandBuilder.CMD_SEND)) {
			// The failure toast is raised through failHandler, the same path used for other
			// command failures on this page.
			activity.failHandler.sendEmptyMessage(activity.failMessageWhat);
		}
	}
}
