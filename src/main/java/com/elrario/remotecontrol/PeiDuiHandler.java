/*
 * Processes the pair-command reply only while PeiDuiActivity's progress dialog is showing, and
 * dismisses it first.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 配对指令(80)的回复：成功时进入盒子命名，失败时提示；两种情况都关闭进度框
 */
public class PeiDuiHandler extends Handler {

	private final PeiDuiActivity activity;

	public PeiDuiHandler(PeiDuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != CommandBuilder.CMD_PAIR) {
			return;
		}
		// A reply that arrives when no dialog is showing is dropped, so after the first reply
		// dismisses it, a repeated reply does nothing.
		if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
			return;
		}
		activity.progressDialog.dismiss();
		if (msg.arg1 != 1) {
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
			return;
		}
		if (!CommandBuilder.isSuccess((String) msg.obj, CommandBuilder.CMD_PAIR)) {
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_pair_fail));
			return;
		}
		// On success a DeviceInfo is built from the static paired device's name and address, the
		// naming page opens with it and this page closes.
		DeviceInfo box = new DeviceInfo(PeiDuiActivity.device.getName(), PeiDuiActivity.device.getAddress());
		BoxNameActivity.launch(activity, box, box.getAddress());
		activity.finish();
	}
}
