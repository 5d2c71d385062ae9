package com.dorsario.lock;

import com.dorsario.lock.pulllistview.FreshListView;

/**
 * Pull-to-refresh of MyRemoteListsActivity: loads the first page again.
 */
class RefreshListener implements FreshListView.OnStartListener {
	private final MyRemoteListsActivity activity;

	RefreshListener(MyRemoteListsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		new RemoteRecordLoader(activity).load(1);
	}
}
