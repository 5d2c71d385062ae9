/*
 * Builds the single delete item of the swipe menu shared by the timer list and the public remote
 * list; either page serves only as the context for resources.
 */
package com.elrario.remotecontrol;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

/**
 * 定时列表、公共遥控器列表的侧滑菜单：删除
 */
public class MenuCreator implements SwipeMenuCreator {

	/**
	 * Position of the delete item in the menu, which the click listener compares with the clicked
	 * index.
	 */
	static final int INDEX_DELETE = 0;

	private final BaseActivity activity;

	public MenuCreator(DingshiListActivity activity) {
		this.activity = activity;
	}

	public MenuCreator(Public_Ykq_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
		deleteItem.setBackground(R.color.hezi_menu_delete);
		// 80 dp converted to pixels with rounding: at density 2.0 this is 160.5, cut to 160.
		deleteItem.setWidth((int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f));
		deleteItem.setTitle(R.string.dingshi_delete);
		deleteItem.setTitleSize(16);
		deleteItem.setTitleColor(0xFFFFFFFF);
		menu.addMenuItem(deleteItem);
	}
}
