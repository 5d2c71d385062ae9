package com.dorsario.lock;

import android.view.View;

import com.dorsario.lock.pulllistview.FreshListView;

/**
 * A tap on one authorization of MyRemoteListsActivity asks whether to delete it.
 */
class RemoteItemClickListener implements FreshListView.OnItemClickListener {
	private final MyRemoteListsActivity activity;

	RemoteItemClickListener(MyRemoteListsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(FreshListView parent, View view, int position, long id) {
		if (position >= 0 && position < activity.records.size()) {
			activity.showDeleteConfirm(activity.records.get(position).getId());
		}
	}
}
