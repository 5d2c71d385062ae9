/*
 * Dispatches a swipe-menu tap on the box page list. It reads the item through the same adapter
 * that feeds the list, so positions match getItem. KeyItem rows go to confirmDeleteItem whatever
 * the index. RemoteInfo rows open the rename dialog for index 0 and the delete dialog for any
 * other index.
 */
package com.elrario.remotecontrol;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.elrario.remotecontrol.model.KeyItem;
import com.elrario.remotecontrol.model.RemoteInfo;

/**
 * 遥控器侧滑菜单：0 重命名，1 删除（本地保存的名称和遥控器）；自定义按键遥控器只能重命名
 */
public class RemoteMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	private final MyYkqActivity activity;

	public RemoteMenuItemClickListener(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		// A missing adapter or an out-of-range position is ignored rather than letting getItem
		// throw.
		if (activity.firstAdapter == null || position < 0 || position >= activity.firstAdapter.getCount()) {
			return;
		}
		Object item = activity.firstAdapter.getItem(position);
		if (item instanceof KeyItem) {
			activity.confirmDeleteItem((KeyItem) item, activity.macAddress);
			return;
		}
		RemoteInfo remote = (RemoteInfo) item;
		if (index == 0) {
			activity.showRenameDialog(remote, remote.getName());
		} else {
			activity.showDeleteDialog(remote, remote.getName());
		}
	}
}
