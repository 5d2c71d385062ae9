/*
 * Handles swipe-delete on a scene's device list. It removes the row from the static sceneItems
 * list and rebuilds checkedStates so that its position keys still match the shifted rows. It then
 * redraws the list.
 */
package com.elrario.remotecontrol;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 情景设备列表侧滑删除：从情景里去掉这个设备，后面设备的勾选状态跟着前移
 */
public class AddQjMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	private final AddQjActivity activity;

	public AddQjMenuItemClickListener(AddQjActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		if (AddQjActivity.sceneItems == null || position < 0 || position >= AddQjActivity.sceneItems.size()) {
			return;
		}
		AddQjActivity.sceneItems.remove(position);
		// Example: removing position 2 drops key 2, keeps keys 0 and 1, and moves keys 3 and 4 to
		// 2 and 3.
		Map<Integer, Boolean> moved = new HashMap<Integer, Boolean>();
		for (Map.Entry<Integer, Boolean> entry : activity.checkedStates.entrySet()) {
			if (entry.getKey() < position) {
				moved.put(entry.getKey(), entry.getValue());
			} else if (entry.getKey() > position) {
				moved.put(entry.getKey() - 1, entry.getValue());
			}
		}
		activity.checkedStates.clear();
		activity.checkedStates.putAll(moved);
		activity.adapter.notifyDataSetChanged();
	}
}
