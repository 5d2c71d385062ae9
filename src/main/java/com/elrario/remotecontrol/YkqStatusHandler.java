/*
 * Redraws the home page's first list after MSG_LIST or MSG_SWITCHED. The adapter is created on the
 * first message, and later messages only notify it.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 刷新盒子主页第一页的列表：子设备列表到达时、某个子设备开关状态改变时
 */
public class YkqStatusHandler extends Handler {

	static final int MSG_LIST = 1;
	static final int MSG_SWITCHED = 2;

	private final MyYkqActivity activity;

	public YkqStatusHandler(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// arg1 is the row index in firstItems. An index past the end changes no row, but the list
		// is still redrawn.
		if (msg.what == MSG_SWITCHED && activity.firstItems != null && msg.arg1 < activity.firstItems.size()) {
			activity.firstItems.get(msg.arg1).setStatus((String) msg.obj);
		}
		// The empty view is chosen only when both firstItems and secondItems are null or empty.
		boolean empty = (activity.firstItems == null || activity.firstItems.isEmpty())
				&& (activity.secondItems == null || activity.secondItems.isEmpty());
		if (activity.firstAdapter == null) {
			activity.firstAdapter = new RemoteListAdapter(activity);
			activity.firstList.setAdapter(activity.firstAdapter);
		} else {
			activity.firstAdapter.notifyDataSetChanged();
		}
		// Visibility changes only while the first tab is shown, so the second tab's views are left
		// as they are.
		if (MyYkqActivity.isFirstTab) {
			activity.firstList.setVisibility(empty ? View.GONE : View.VISIBLE);
			activity.firstEmptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}
}
