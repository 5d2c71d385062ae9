/*
 * On pull-up, requests the page after activity.pageIndex for the current category; NoticeHandler
 * stores the new index when that page arrives.
 */
package com.dorsario.lock.more;

import com.dorsario.lock.pulllistview.FreshListView;

/**
 * 上拉加载：取下一页。
 */
class NoticeLoadMoreListener implements FreshListView.OnStartListener {
	private final NoticeCenterUi activity;

	NoticeLoadMoreListener(NoticeCenterUi activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		new NoticeLoader(activity, activity).load(activity.category.getSendClassType(),
				activity.pageIndex + 1);
	}
}
