/*
 * Turns a tap on a category row into opening that category's messages, reading the category list
 * straight from the activity that owns it.
 */
package com.dorsario.lock.more;

import android.view.View;

import com.dorsario.lock.pulllistview.FreshListView;

/**
 * 点击分类打开该分类的消息。
 */
class CategoryItemClickListener implements FreshListView.OnItemClickListener {
	private final NoticeCenterCategoryActivity activity;

	CategoryItemClickListener(NoticeCenterCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(FreshListView parent, View view, int position, long id) {
		// Taps on positions outside the list, or taps before any categories have loaded, are
		// ignored.
		if (activity.categories != null && position >= 0 && position < activity.categories.size()) {
			activity.openCategory(activity.categories.get(position));
		}
	}
}
