/*
 * Confirm handler whose mode is picked by the constructor. Built with a TerminusDemoFunctionList,
 * it hands off to that screen's handleDeleteResult. Otherwise it deletes the record with the
 * stored id through a new RemoteRecordLoader. Exactly one of keyScreen and activity is non-null.
 */
package com.dorsario.lock;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;

/**
 * Confirmed delete of one authorization in MyRemoteListsActivity, or of the lock key shown in
 * TerminusDemoFunctionList.
 */
class DeleteConfirmListener implements OnListener2 {
	private final MyRemoteListsActivity activity;
	private final String id;
	private final TerminusDemoFunctionList keyScreen;

	DeleteConfirmListener(MyRemoteListsActivity activity, String id) {
		this.activity = activity;
		this.id = id;
		this.keyScreen = null;
	}

	DeleteConfirmListener(TerminusDemoFunctionList keyScreen) {
		this.activity = null;
		this.id = null;
		this.keyScreen = keyScreen;
	}

	@Override
	public void onPositiveListener(View view) {
		if (keyScreen != null) {
			keyScreen.handleDeleteResult();
			return;
		}
		new RemoteRecordLoader(activity).delete(id);
	}
}
