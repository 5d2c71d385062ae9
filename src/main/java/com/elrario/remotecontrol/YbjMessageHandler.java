/*
 * Handles box replies for the custom key page. The progress bar is hidden and failures are
 * reported. After a command succeeds, the reply after its first four characters is parsed into one
 * state per key number. Each grid item whose number fits in that list gets its status from it, and
 * the grid is redrawn.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.model.ControlItem;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

/**
 * 自定义按键页面的盒子回复：71/72 的回复带各按键的开关状态，按状态重画网格
 */
public class YbjMessageHandler extends Handler {

	private final YbjActivity activity;

	public YbjMessageHandler(YbjActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the reply to the page's current command code is handled.
		if (msg.what != activity.commandCode) {
			return;
		}
		// Hidden before any check, so the progress bar goes away on every outcome, failures
		// included.
		activity.findViewById(R.id.progress).setVisibility(View.GONE);
		if (msg.arg1 != 1) {
			ToastUtil.show(activity, activity.getString(R.string.activities_remote_notconnected));
			return;
		}
		String reply = (String) msg.obj;
		if (!CommandBuilder.isSuccess(reply, msg.what)) {
			ToastUtil.show(activity, activity.getString(R.string.error));
			return;
		}
		// A successful query carries no key states, so nothing is redrawn.
		if (msg.what == CommandBuilder.CMD_QUERY) {
			return;
		}
		List<Integer> states = activity.parseCodes(reply.substring(4));
		// A reply that does not parse, or a missing item list, leaves the grid unchanged.
		if (states == null || YbjActivity.itemList == null) {
			return;
		}
		// The parsed states are kept on the page as codes before the items are updated.
		activity.codes = states;
		for (int i = 0; i < YbjActivity.itemList.size(); i++) {
			int door = activity.displayRows.get(i).keySet().iterator().next();
			// Key numbers start at 1: for example key 3 with states [1, 0, 1] reads index 2 and
			// gets 1; a key above the list size keeps its old status.
			if (door <= states.size()) {
				ControlItem item = YbjActivity.itemList.get(i);
				item.setStatus(states.get(door - 1));
			}
		}
		activity.adapter.notifyDataSetChanged();
	}
}
