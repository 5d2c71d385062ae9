/*
 * Builds the same two swipe actions for each row of the box page list, rename first and delete
 * second. The order in which they are added gives the menu indexes 0 and 1 that the menu click
 * listener switches on.
 */
package com.elrario.remotecontrol;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dorsario.lock.R;

/**
 * 盒子主页遥控器列表的侧滑菜单：重命名、删除
 */
public class RemoteMenuCreator implements SwipeMenuCreator {

	private final MyYkqActivity activity;

	public RemoteMenuCreator(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem renameItem = new SwipeMenuItem(activity);
		renameItem.setBackground(R.color.hezi_menu_rename);
		renameItem.setWidth(dp(80));
		renameItem.setTitle(R.string.ykq_rename);
		renameItem.setTitleSize(16);
		renameItem.setTitleColor(0xFFFFFFFF);
		menu.addMenuItem(renameItem);
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
		deleteItem.setBackground(R.color.hezi_menu_delete);
		deleteItem.setWidth(dp(80));
		deleteItem.setTitle(R.string.ykq_delete);
		deleteItem.setTitleSize(16);
		deleteItem.setTitleColor(0xFFFFFFFF);
		menu.addMenuItem(deleteItem);
	}

	/**
	 * Converts dp to pixels with the screen density, rounding to the nearest pixel. For example,
	 * 80 dp at density 1.5 gives 120.5, which is cut to 120.
	 */
	private int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
