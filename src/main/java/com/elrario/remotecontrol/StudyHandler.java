package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 两键遥控器学习页的盒子回复：查询(84)成功后才能学习；学习(81)的回复带着学到的红外码，
 * 记在按下的键位上（studyNames），键位显示为已学
 */
public class StudyHandler extends Handler {

	private final AcStudyActivity activity;

	public StudyHandler(AcStudyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != activity.requestCode) {
			return;
		}
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (reply == null) {
			ToastUtil.show(activity, activity.getString(R.string.activities_remote_notconnected));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.learned = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
			if (!activity.learned) {
				ToastUtil.show(activity, activity.getString(R.string.not_learned));
			}
		} else if (msg.what == CommandBuilder.CMD_LEARN) {
			android.widget.ImageButton button = activity.keyIndex == 1 ? activity.btnLeft : activity.btnRight;
			if (CommandBuilder.isSuccess(reply, CommandBuilder.CMD_LEARN) && reply.length() > 4) {
				AcStudyActivity.studyNames.put(activity.keyIndex, reply.substring(4));
				AcStudyActivity.studyStates.put(activity.keyIndex, true);
				button.setBackgroundResource(R.drawable.btn_studied);
				activity.statusText.setText(R.string.study_key_success);
			} else {
				button.setBackgroundResource(R.drawable.btn_press_bg_selector);
				activity.statusText.setText(R.string.study_key_fail);
			}
		}
	}
}
