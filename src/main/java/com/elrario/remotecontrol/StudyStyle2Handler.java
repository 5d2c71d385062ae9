/*
 * Handles box replies for the style-2 relearn page with 21 keys. A successful reply to request
 * code 84, checked as a connect reply, sets the connected gate. A learn reply stores the code
 * after the first four characters under selectedKey in keyNames and keyStudied, copies it into the
 * static remote when one exists, and repaints that key.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 重新学习电视遥控器（布局样式2，21键）页面的盒子回复：onResume 的连接指令（请求码84）成功后才能学习；
 * 学习(81)的回复带着学到的红外码，记在正在学习的键上（keyNames），写进要保存的遥控器，键显示为已学
 */
public class StudyStyle2Handler extends Handler {

	private final NewStudyStyle_2_Activity activity;

	public StudyStyle2Handler(NewStudyStyle_2_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies to any other request code are dropped, so the branches below test the current
		// request code.
		if (msg.what != activity.requestCode) {
			return;
		}
		// When arg1 is not 1 there is no usable reply; this shows the same not-connected toast as
		// a failed connect.
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (reply == null) {
			ToastUtil.show(activity, activity.getString(R.string.not_connected_device));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			// 页面用请求码84发的是连接指令
			activity.connected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_CONNECT);
			if (!activity.connected) {
				ToastUtil.show(activity, activity.getString(R.string.not_connected_device));
			}
		} else if (msg.what == CommandBuilder.CMD_LEARN) {
			// A reply must be longer than four characters, because the code is what follows the
			// first four; exactly four counts as failure.
			if (CommandBuilder.isSuccess(reply, CommandBuilder.CMD_LEARN) && reply.length() > 4) {
				String code = reply.substring(4);
				NewStudyStyle_2_Activity.keyNames.put(activity.selectedKey, code);
				NewStudyStyle_2_Activity.keyStudied.put(activity.selectedKey, true);
				// remote is null when there is nothing to save, and then only the in-memory key
				// tables change.
				if (NewStudyStyle_2_Activity.remote != null) {
					setCode(NewStudyStyle_2_Activity.remote, activity.selectedKey, code);
				}
				// keyViews may have no view for the selected key; the key is still recorded as
				// studied.
				View button = activity.keyViews.get(activity.selectedKey);
				if (button != null) {
					button.setBackgroundResource(R.drawable.round_button_pressed_style);
				}
			} else {
				ToastUtil.show(activity, activity.getString(R.string.send_failed));
			}
		}
	}

	/** 键号与遥控器按键的对应，同 onCreate 读已学按键时的对应 */
	private static void setCode(RemoteInfo remote, int key, String code) {
		// Key numbers 1..21 map to one field each; other numbers are ignored, so an unknown key is
		// learned but not saved.
		switch (key) {
		case 1:
			remote.setDyKey(code);
			break;
		case 2:
			remote.setOkKey(code);
			break;
		case 3:
			remote.setTopKey(code);
			break;
		case 4:
			remote.setDownKey(code);
			break;
		case 5:
			remote.setLeftCode(code);
			break;
		case 6:
			remote.setRightCode(code);
			break;
		case 7:
			remote.setFzKey(code);
			break;
		case 8:
			remote.setBackKey(code);
			break;
		case 9:
			remote.setMenuKey(code);
			break;
		case 10:
			remote.setVolumeUpKey(code);
			break;
		case 11:
			remote.setVolumeDownKey(code);
			break;
		case 12:
			remote.setKey1(code);
			break;
		case 13:
			remote.setKey2(code);
			break;
		case 14:
			remote.setKey3(code);
			break;
		case 15:
			remote.setKey4(code);
			break;
		case 16:
			remote.setKey5(code);
			break;
		case 17:
			remote.setKey6(code);
			break;
		case 18:
			remote.setKey7(code);
			break;
		case 19:
			remote.setKey8(code);
			break;
		case 20:
			remote.setKey9(code);
			break;
		case 21:
			remote.setKey0(code);
			break;
		default:
			break;
		}
	}
}
