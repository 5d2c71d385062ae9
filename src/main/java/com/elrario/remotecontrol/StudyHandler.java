/*
 * Handles box replies for two learning screens: the two-key learning page and the 24-key relearn
 * page. Each constructor fills exactly one of the two screen fields, and every branch picks its
 * data by checking which one is set. A successful query reply opens the gate that the screen
 * checks before it learns a key. A successful learn reply stores the code taken after the first
 * four reply characters under the key being learned and marks that key as learned. On the relearn
 * page the code is also copied into the remote that will be saved.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 学习页的盒子回复：查询(84)成功后才能学习；学习(81)的回复带着学到的红外码。
 * 两键遥控器学习页记在按下的键位上（studyNames）；重新学习24键遥控器页记在正在学习的键上
 * （keyNames），写进要保存的遥控器。学到的键显示为已学
 */
public class StudyHandler extends Handler {

	private final AcStudyActivity activity;
	private final NewStudyStyle_1_Activity relearn;

	public StudyHandler(AcStudyActivity activity) {
		this.activity = activity;
		this.relearn = null;
	}

	public StudyHandler(NewStudyStyle_1_Activity relearn) {
		this.activity = null;
		this.relearn = relearn;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only one of the two fields is non-null, so the toasts below use whichever screen this
		// handler was built for.
		Activity screen = relearn != null ? relearn : activity;
		// Only the reply to the screen's current request code is handled, so msg.what always
		// equals that code from here on.
		if (msg.what != (relearn != null ? relearn.requestCode : activity.requestCode)) {
			return;
		}
		// An arg1 other than 1 means no reply came back; it then counts as null and ends in the
		// disconnect toast.
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (reply == null) {
			ToastUtil.show(screen, screen.getString(relearn != null ? R.string.disconnect_txt : R.string.activities_remote_notconnected));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			boolean ok = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
			if (relearn != null) {
				relearn.connected = ok;
			} else {
				// On the two-key page, learned acts as the flag that lets learning start; a failed
				// query clears it.
				activity.learned = ok;
			}
			if (!ok) {
				ToastUtil.show(screen, screen.getString(relearn != null ? R.string.disconnect_txt : R.string.not_learned));
			}
		} else if (msg.what == CommandBuilder.CMD_LEARN && relearn != null) {
			relearned(reply);
		} else if (msg.what == CommandBuilder.CMD_LEARN) {
			// keyIndex 1 is the left button and any other index is the right one, matching the
			// keys 1 and 2 later read from studyNames.
			android.widget.ImageButton button = activity.keyIndex == 1 ? activity.btnLeft : activity.btnRight;
			// A reply of only four characters carries no code and counts as failure; for example,
			// a 12-character reply yields an 8-character code.
			if (CommandBuilder.isSuccess(reply, CommandBuilder.CMD_LEARN) && reply.length() > 4) {
				AcStudyActivity.studyNames.put(activity.keyIndex, reply.substring(4));
				AcStudyActivity.studyStates.put(activity.keyIndex, true);
				button.setBackgroundResource(R.drawable.btn_studied);
				activity.statusText.setText(R.string.study_key_success);
			} else {
				// On failure the button goes back to its pressed/normal selector, so it no longer
				// shows as studied.
				button.setBackgroundResource(R.drawable.btn_press_bg_selector);
				activity.statusText.setText(R.string.study_key_fail);
			}
		}
	}

	/**
	 * Relearn path: the key being learned is pendingKey, and keyButtons may have no view for it,
	 * so each use of the button is null-checked.
	 */
	private void relearned(String reply) {
		int key = relearn.pendingKey;
		View button = relearn.keyButtons.get(key);
		if (CommandBuilder.isSuccess(reply, CommandBuilder.CMD_LEARN) && reply.length() > 4) {
			String code = reply.substring(4);
			NewStudyStyle_1_Activity.keyNames.put(key, code);
			NewStudyStyle_1_Activity.learnedKeys.put(key, true);
			// studyData is null when there is no remote to save, so the code is then kept only in
			// keyNames and learnedKeys.
			if (NewStudyStyle_1_Activity.studyData != null) {
				putCode(NewStudyStyle_1_Activity.studyData, key, code);
			}
			if (button != null) {
				button.setBackgroundResource(R.drawable.study_finished);
			}
		} else {
			ToastUtil.show(relearn, relearn.getString(R.string.study_key_fail));
			// A failure only resets the background if the key was not learned before, so an
			// earlier good code stays marked; key 14 uses its own background.
			if (button != null && !NewStudyStyle_1_Activity.learnedKeys.get(key)) {
				button.setBackgroundResource(key == 14 ? R.drawable.remote_key_bg_2 : R.drawable.remote_key_bg);
			}
		}
	}

	/**
	 * 键号与学习24键电视遥控器（StudyYkqActivity）的键号相同，学到的码存在同一个按键上
	 * （SetOverActivity 保存那个遥控器时用的写法）
	 */
	private static void putCode(RemoteInfo remote, int key, String code) {
		// Keys 1..24 each map to one code field; any other key number leaves the remote unchanged.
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
