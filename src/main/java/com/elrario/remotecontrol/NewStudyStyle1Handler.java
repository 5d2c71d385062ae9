package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 重新学习24键遥控器页面的盒子回复：查询(84)成功后才能学习；学习(81)的回复带着学到的红外码，
 * 记在正在学习的键上（keyNames），写进要保存的遥控器，这个键显示为已学
 */
public class NewStudyStyle1Handler extends Handler {

	private final NewStudyStyle_1_Activity activity;

	public NewStudyStyle1Handler(NewStudyStyle_1_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != activity.requestCode) {
			return;
		}
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (reply == null) {
			ToastUtil.show(activity, activity.getString(R.string.disconnect_txt));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.connected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
			if (!activity.connected) {
				ToastUtil.show(activity, activity.getString(R.string.disconnect_txt));
			}
		} else if (msg.what == CommandBuilder.CMD_LEARN) {
			int key = activity.pendingKey;
			View button = activity.keyButtons.get(key);
			if (CommandBuilder.isSuccess(reply, CommandBuilder.CMD_LEARN) && reply.length() > 4) {
				String code = reply.substring(4);
				NewStudyStyle_1_Activity.keyNames.put(key, code);
				NewStudyStyle_1_Activity.learnedKeys.put(key, true);
				if (NewStudyStyle_1_Activity.studyData != null) {
					putCode(NewStudyStyle_1_Activity.studyData, key, code);
				}
				if (button != null) {
					button.setBackgroundResource(R.drawable.study_finished);
				}
			} else {
				ToastUtil.show(activity, activity.getString(R.string.study_key_fail));
				if (button != null && !NewStudyStyle_1_Activity.learnedKeys.get(key)) {
					button.setBackgroundResource(key == 14 ? R.drawable.remote_key_bg_2 : R.drawable.remote_key_bg);
				}
			}
		}
	}

	/**
	 * 键号与学习24键电视遥控器（StudyYkqActivity）的键号相同，学到的码存在同一个按键上
	 * （SetOverActivity 保存那个遥控器时用的写法）
	 */
	private static void putCode(RemoteInfo remote, int key, String code) {
		switch (key) {
		case 1: remote.setPowerCode(code); break;
		case 2: remote.setPlayCode(code); break;
		case 3: remote.setMuteCode(code); break;
		case 4: remote.setUpCode(code); break;
		case 5: remote.setLeftCode(code); break;
		case 6: remote.setEnterCode(code); break;
		case 7: remote.setRightCode(code); break;
		case 8: remote.setVolumeDownCode(code); break;
		case 9: remote.setVolumeUpCode(code); break;
		case 10: remote.setReturnCode(code); break;
		case 11: remote.setMenuCode(code); break;
		case 12: remote.setHomeCode(code); break;
		case 13: remote.setVoiceCode(code); break;
		case 14: remote.setDownCode(code); break;
		case 15: remote.setDigit0Code(code); break;
		case 16: remote.setDigit1Code(code); break;
		case 17: remote.setDigit2Code(code); break;
		case 18: remote.setDigit3Code(code); break;
		case 19: remote.setDigit4Code(code); break;
		case 20: remote.setDigit5Code(code); break;
		case 21: remote.setDigit6Code(code); break;
		case 22: remote.setDigit7Code(code); break;
		case 23: remote.setDigit8Code(code); break;
		case 24: remote.setDigit9Code(code); break;
		default: break;
		}
	}
}
