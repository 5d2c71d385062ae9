/*
 * Runs when a custom key in the grid is tapped. It finds the key's number from the display row at
 * that position and sends close if the key's status is 1, otherwise open. It vibrates first when
 * vibration is on.
 */
package com.elrario.remotecontrol;

import android.view.View;
import android.widget.AdapterView;

import com.elrario.remotecontrol.model.ControlItem;

/**
 * 点自定义按键：关着的按键发开（71），开着的发关（72），编号为按键的位置 1..30
 */
public class YbjItemClickListener implements AdapterView.OnItemClickListener {

	private final YbjActivity activity;

	public YbjItemClickListener(YbjActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// itemList and displayRows are read at the same position, so the two must stay in the same
		// order.
		ControlItem item = YbjActivity.itemList.get(position);
		// Each display row is a map whose first key is the key's number, 1..30.
		int door = activity.displayRows.get(position).keySet().iterator().next();
		// 设置里打开了震动
		if (activity.opened) {
			YbjActivity.vibrate5(activity, 50);
		}
		// Only status 1 counts as open; any other value sends open.
		if (item.getStatus() == 1) {
			activity.sendCloseCommand(door);
		} else {
			activity.sendOpenCommand(door);
		}
	}
}
