/*
 * Handles box replies for the two-key test page. A missing reply, or a failed query, shows not
 * connected. A reply to the send command shows either sent or failed. A successful query shows
 * nothing.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 两键遥控器测试页的盒子回复：查询(84)失败时提示未连接；发射(10)后提示发送成功或失败
 */
public class TestHandler extends Handler {

	private final AcTestActivity activity;

	public TestHandler(AcTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the reply to the current request code is handled.
		if (msg.what != activity.requestCode) {
			return;
		}
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		// arg1 other than 1 leaves reply null, which counts as not connected whatever command was
		// sent.
		if (reply == null || (msg.what == CommandBuilder.CMD_QUERY && !CommandBuilder.isSuccess(reply, msg.what))) {
			ToastUtil.show(activity, activity.getString(R.string.activities_remote_notconnected));
		} else if (msg.what == CommandBuilder.CMD_SEND) {
			ToastUtil.show(activity, activity.getString(CommandBuilder.isSuccess(reply, msg.what)
					? R.string.send_success : R.string.str_bluetooth_msg_wrong));
		}
	}
}
