/*
 * On pull-down, reloads page 1 of the current category, which NoticeHandler treats as replacing
 * the whole list.
 */
package com.dorsario.lock.more;

import com.dorsario.lock.pulllistview.FreshListView;

/**
 * 下拉刷新：重新取第1页。
 */
class NoticeRefreshListener implements FreshListView.OnStartListener {
	private final NoticeCenterUi activity;

	NoticeRefreshListener(NoticeCenterUi activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		new NoticeLoader(activity, activity).load(activity.category.getSendClassType(), 1);
	}
}
