/*
 * Passes the swiped scene from remoteItems to the activity's confirmRemove, whatever the menu
 * index; positions outside the list are ignored.
 */
package com.elrario.remotecontrol;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 情景侧滑菜单：重命名
 */
public class SceneMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	private final MyYkqActivity activity;

	public SceneMenuItemClickListener(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		if (activity.remoteItems != null && position >= 0 && position < activity.remoteItems.size()) {
			activity.confirmRemove(activity.remoteItems.get(position));
		}
	}
}
