/*
 * Handles box replies for the 21-key learning page, in the same way as the 24-key handler. The one
 * difference is that a query result is written to panelExpanded, which this page uses as its
 * learning gate. A successful learn reply stores the code after the first four characters under
 * pendingKeyId, sets studyState to 1 and marks the key view as studied.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 学习电视遥控器（21键）页面的盒子回复：查询(84)成功后才能学习；学习(81)的回复带着学到的红外码，
 * 记在正在学习的键上（studiedNames），这个键显示为已学，可以进入测试页
 */
public class StudyYkqTwoHandler extends Handler {

	private final StudyYkqTwoActivity activity;

	public StudyYkqTwoHandler(StudyYkqTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies whose code is not the page's current request code are ignored.
		if (msg.what != activity.requestCode) {
			return;
		}
		// No reply (arg1 not 1) gives the not-connected toast and changes no state.
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (reply == null) {
			ToastUtil.show(activity, activity.getString(R.string.box_not_connected));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			// 这个页面的学习开关是 panelExpanded（sendKeyCode 按它判断能否学习）
			activity.panelExpanded = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
			if (!activity.panelExpanded) {
				ToastUtil.show(activity, activity.getString(R.string.box_not_connected));
			}
		} else if (msg.what == CommandBuilder.CMD_LEARN) {
			// Success needs more than four characters, since the learned code starts at index 4.
			if (CommandBuilder.isSuccess(reply, CommandBuilder.CMD_LEARN) && reply.length() > 4) {
				StudyYkqTwoActivity.studiedNames.put(activity.pendingKeyId, reply.substring(4));
				StudyYkqTwoActivity.studiedFlags.put(activity.pendingKeyId, true);
				// studyState becomes 1 only on success; a failed learn leaves it unchanged.
				activity.studyState = 1;
				// 动画停在已学的样子
				View button = activity.keyViews.get(activity.pendingKeyId);
				// A key without a view in keyViews is still recorded in studiedNames and
				// studiedFlags.
				if (button != null) {
					button.setBackgroundResource(R.drawable.btn_key_studied);
				}
			} else {
				ToastUtil.show(activity, activity.getString(R.string.box_command_failed));
			}
		}
	}
}
