package com.dorsario.lock;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;

/**
 * Confirmed delete of one authorization in MyRemoteListsActivity.
 */
class DeleteConfirmListener implements OnListener2 {
	private final MyRemoteListsActivity activity;
	private final String id;

	DeleteConfirmListener(MyRemoteListsActivity activity, String id) {
		this.activity = activity;
		this.id = id;
	}

	@Override
	public void onPositiveListener(View view) {
		new RemoteRecordLoader(activity).delete(id);
	}
}
