/*
 * Processes the box's replies on the custom remote layout page and ignores any reply whose code
 * differs from requestType. A missing reply only shows a not-connected toast. A successful learn
 * reply stores the code in the static keyCommands map under pendingKey and marks that key learned
 * in keyStates. It then refreshes the grid, which paints the key as learned.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 自定义遥控器页面的盒子回复：查询(84)成功后才能学习；学习(81)的回复带着学到的红外码，
 * 记在正在学习的按键上（keyCommands），按键格显示为已学
 */
public class DragHandler extends Handler {

	private final DragViewActivity activity;

	public DragHandler(DragViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != activity.requestType) {
			return;
		}
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (reply == null) {
			ToastUtil.show(activity, activity.getString(R.string.no_connect));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.connected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
		} else if (msg.what == CommandBuilder.CMD_LEARN) {
			// The length check guards substring(4): a reply of four characters or fewer carries no
			// code and counts as a failure.
			if (CommandBuilder.isSuccess(reply, CommandBuilder.CMD_LEARN) && reply.length() > 4) {
				DragViewActivity.keyCommands.put(activity.pendingKey, reply.substring(4));
				DragViewActivity.keyStates.put(activity.pendingKey, true);
				activity.gridAdapter.notifyDataSetChanged();
				ToastUtil.show(activity, activity.getString(R.string.study_key_success));
			} else {
				ToastUtil.show(activity, activity.getString(R.string.study_key_fail));
			}
		}
	}
}
