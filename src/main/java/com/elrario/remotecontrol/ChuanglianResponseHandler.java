/*
 * Handles box replies for the curtain screen, and only the reply to pendingCommand. When no reply
 * arrived (arg1 not 1), the screen is marked disconnected; a query reply only updates connected.
 * For open, close or stop, success leaves the buttons as the delay tasks set them. Failure posts
 * MSG_FAILED to ChuanglianStatusHandler, which deselects all three buttons.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 窗帘页面的盒子回复：查询(84)成功后才能操作；开(71)/关(72)/停(73)失败时提示，并取消按钮上显示的动作
 */
public class ChuanglianResponseHandler extends Handler {

	private final ChuanglianActivity activity;

	public ChuanglianResponseHandler(ChuanglianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 只处理最后发出的那条指令的回复
		if (msg.what != activity.pendingCommand) {
			return;
		}
		String reply = (String) msg.obj;
		if (msg.arg1 != 1) {
			activity.connected = false;
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
			activity.statusHandler.sendEmptyMessage(ChuanglianStatusHandler.MSG_FAILED);
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.connected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
			if (!activity.connected) {
				ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
			}
			return;
		}
		if (!CommandBuilder.isSuccess(reply, msg.what)) {
			ToastUtil.show(activity, activity.getString(R.string.error));
			activity.statusHandler.sendEmptyMessage(ChuanglianStatusHandler.MSG_FAILED);
		}
	}
}
