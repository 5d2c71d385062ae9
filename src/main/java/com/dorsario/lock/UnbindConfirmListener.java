/*
 * When the dialog's positive button is pressed, asks GZFListActivity to cancel the binding of its
 * selectedInfo.
 */
package com.dorsario.lock;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;

/**
 * Confirmed: cancel the binding of the selected lock.
 */
class UnbindConfirmListener implements OnListener2 {
	private final GZFListActivity activity;

	UnbindConfirmListener(GZFListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		// If no lock is selected by then, the confirmation does nothing.
		if (activity.selectedInfo != null) {
			activity.cancelBinding(activity.selectedInfo);
		}
	}
}
