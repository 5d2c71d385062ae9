/*
 * Handles box replies for the timer list page. A successful query does not fill the list. Instead
 * it sends a timer command built with an empty timer list for the current remote. Replies to that
 * command and to delete, add and modify carry all of this device's timers after the first four
 * characters. Those timers replace dingshiList, refresh the adapter and switch between the list
 * and the empty view.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.TimerItem;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时列表的盒子回复：查询(84)成功后读出这个设备的定时（不带定时的写定时）；删除(74)、添加(75)、修改(76)
 * 的回复都是这个设备的全部定时，列表换成它
 */
public class TimerHandler extends Handler {

	private final DingshiListActivity activity;

	public TimerHandler(DingshiListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies to any request code other than the page's current one are ignored.
		if (msg.what != activity.requestCode) {
			return;
		}
		String reply = (String) msg.obj;
		// arg1 other than 1 means the exchange failed, whatever reply object was attached.
		if (msg.arg1 != 1) {
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			if (!CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY)) {
				ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
				return;
			}
			// With no remoteCallback there is no remote to build the command for, so the query
			// ends with nothing else sent.
			if (DingshiListActivity.remoteCallback != null) {
				activity.sendUpdateTimer(CommandBuilder.buildTimerCommand(activity,
						DingshiListActivity.remoteCallback.getRemoteType(),
						DingshiListActivity.remoteCallback.getRemoteId(), new ArrayList<TimerItem>()));
			}
			return;
		}
		// A failed command or a reply that does not parse both give null, and the list stays as it
		// was.
		List<TimerItem> timers = CommandBuilder.isSuccess(reply, msg.what) ? CommandBuilder.parseTimers(reply.substring(4)) : null;
		if (timers == null) {
			ToastUtil.show(activity, activity.getString(R.string.error));
			return;
		}
		// Cleared and refilled in place because the adapter reads this same static list.
		DingshiListActivity.dingshiList.clear();
		DingshiListActivity.dingshiList.addAll(timers);
		activity.adapter.notifyDataSetChanged();
		// An empty timer list hides the list and shows the empty view; any timer does the
		// opposite.
		boolean empty = timers.isEmpty();
		activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
