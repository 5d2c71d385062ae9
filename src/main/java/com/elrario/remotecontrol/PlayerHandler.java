/*
 * Reads box replies on the player page. A query reply sets connected and posts not-connected to
 * callbackHandler when it fails. For CMD_ON, a missing reply posts not-connected and an
 * unsuccessful one posts the wrong-message text, while success stays silent. Replies to other
 * commands are ignored.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;

/**
 * 播放器页面的盒子回复：84 成功后才算已连接；71 按键失败时提示
 */
public class PlayerHandler extends Handler {

	private final PlayerActivity activity;

	public PlayerHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.connected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
			if (!activity.connected) {
				activity.callbackHandler.sendEmptyMessage(R.string.activities_remote_notconnected);
			}
		} else if (msg.what == CommandBuilder.CMD_ON) {
			if (reply == null) {
				activity.callbackHandler.sendEmptyMessage(R.string.activities_remote_notconnected);
			} else if (!CommandBuilder.isSuccess(reply, CommandBuilder.CMD_ON)) {
				activity.callbackHandler.sendEmptyMessage(R.string.str_bluetooth_msg_wrong);
			}
		}
	}
}
