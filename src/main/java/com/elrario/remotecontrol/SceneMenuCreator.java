/*
 * Builds the swipe menu for one of two lists, chosen by constructor. The box page's scene list
 * gets a single rename item, and the scene editor's device list gets a single delete item. Either
 * way that item is the only one, so its menu index is 0.
 */
package com.elrario.remotecontrol;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dorsario.lock.R;

/**
 * 情景设备列表的侧滑菜单：删除；盒子主页的情景列表：重命名
 */
public class SceneMenuCreator implements SwipeMenuCreator {

	private final AddQjActivity activity;
	/** 盒子主页；为 null 时是情景设备列表 */
	private final MyYkqActivity home;

	public SceneMenuCreator(AddQjActivity activity) {
		this.activity = activity;
		this.home = null;
	}

	public SceneMenuCreator(MyYkqActivity home) {
		this.activity = null;
		this.home = home;
	}

	@Override
	public void create(SwipeMenu menu) {
		if (home != null) {
			SwipeMenuItem renameItem = new SwipeMenuItem(home);
			renameItem.setBackground(R.color.hezi_menu_rename);
			// 80 dp converted to pixels and rounded to the nearest pixel; density 3.0 gives 240.
			renameItem.setWidth((int) (80 * home.getResources().getDisplayMetrics().density + 0.5f));
			renameItem.setTitle(R.string.ykq_rename);
			renameItem.setTitleSize(16);
			renameItem.setTitleColor(0xFFFFFFFF);
			menu.addMenuItem(renameItem);
			return;
		}
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
		deleteItem.setBackground(R.color.qj_menu_delete);
		// Same 80 dp width as the rename item, converted with the editor activity's density.
		deleteItem.setWidth((int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f));
		deleteItem.setTitle(R.string.qj_delete);
		deleteItem.setTitleSize(16);
		deleteItem.setTitleColor(0xFFFFFFFF);
		menu.addMenuItem(deleteItem);
	}
}
