/*
 * Builds the swipe menu for every category row: a single delete item whose background colour,
 * label and width come from the activity's resources.
 */
package com.dorsario.payment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dorsario.lock.R;

/**
 * 缴费类型左滑出现的“删除”按钮。
 */
class CategoryMenuCreator implements SwipeMenuCreator {

	private final PaymentCategoryActivity activity;

	CategoryMenuCreator(PaymentCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
		deleteItem.setBackgroundColor(activity.getResources().getColor(R.color.payment_menu_delete));
		// 90dp converted to pixels, e.g. 270px at density 3.
		deleteItem.setWidth((int) (90 * activity.getResources().getDisplayMetrics().density));
		deleteItem.setTitle(R.string.payment_delete);
		deleteItem.setTitleSize(16);
		// Opaque white: alpha FF with full red, green and blue.
		deleteItem.setTitleColor(0xFFFFFFFF);
		menu.addMenuItem(deleteItem);
	}
}
