/*
 * Runs TerminusDemoAllUser.sendSyncCommand once the user presses the dialog's positive button;
 * nothing else is done here.
 */
package com.dorsario.lock;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;

/**
 * 确认同步锁的用户
 */
class SyncConfirmListener implements OnListener2 {
	private final TerminusDemoAllUser activity;

	SyncConfirmListener(TerminusDemoAllUser activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		activity.sendSyncCommand();
	}
}
