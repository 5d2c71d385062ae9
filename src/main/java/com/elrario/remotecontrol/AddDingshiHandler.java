/*
 * Runs on the main thread for box replies posted to the add-timer screen. In each message, what is
 * the command code, arg1 is 1 when a reply arrived, and obj is the reply text. A query reply only
 * sets the activity's connected flag. Any other successful reply replaces the static list shared
 * with DingshiListActivity and then closes the screen.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.TimerItem;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

/**
 * 添加定时页面的盒子回复：查询(84)成功后才能保存；写定时(75)成功时盒子回复这个设备的全部定时，
 * 定时列表换成它，关闭页面
 */
public class AddDingshiHandler extends Handler {

	private final AddDingshiActivity activity;

	public AddDingshiHandler(AddDingshiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != activity.requestCode) {
			return;
		}
		String reply = (String) msg.obj;
		if (msg.arg1 != 1) {
			activity.connected = false;
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			activity.connected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY);
			if (!activity.connected) {
				ToastUtil.show(activity, activity.getString(R.string.device_not_work_no_operation));
			}
			return;
		}
		// The first four characters of the reply are skipped before parsing. A failed reply gives
		// null here, and the null check below also covers a null from parseTimers.
		List<TimerItem> timers = CommandBuilder.isSuccess(reply, msg.what) ? CommandBuilder.parseTimers(reply.substring(4)) : null;
		if (timers == null) {
			ToastUtil.show(activity, activity.getString(R.string.error));
			return;
		}
		DingshiListActivity.dingshiList.clear();
		DingshiListActivity.dingshiList.addAll(timers);
		ToastUtil.show(activity, activity.getString(R.string.dingshi_saved));
		activity.finish();
	}
}
