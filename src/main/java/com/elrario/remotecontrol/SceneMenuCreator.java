package com.elrario.remotecontrol;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dorsario.lock.R;

/**
 * 情景设备列表的侧滑菜单：删除
 */
public class SceneMenuCreator implements SwipeMenuCreator {

	private final AddQjActivity activity;

	public SceneMenuCreator(AddQjActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
		deleteItem.setBackground(R.color.qj_menu_delete);
		deleteItem.setWidth((int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f));
		deleteItem.setTitle(R.string.qj_delete);
		deleteItem.setTitleSize(16);
		deleteItem.setTitleColor(0xFFFFFFFF);
		menu.addMenuItem(deleteItem);
	}
}
