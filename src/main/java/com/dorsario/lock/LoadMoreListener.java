package com.dorsario.lock;

import com.dorsario.lock.pulllistview.FreshListView;

/**
 * Load-more of MyRemoteListsActivity: loads the page after the last one shown.
 */
class LoadMoreListener implements FreshListView.OnStartListener {
	private final MyRemoteListsActivity activity;

	LoadMoreListener(MyRemoteListsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		new RemoteRecordLoader(activity).load(activity.pageIndex + 1);
	}
}
