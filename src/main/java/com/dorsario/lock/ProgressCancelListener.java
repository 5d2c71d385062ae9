package com.dorsario.lock;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog drops the running command: its late answer is not shown.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private final GZFListActivity activity;

	ProgressCancelListener(GZFListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.commandType = 0;
	}
}
