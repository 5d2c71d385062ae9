/*
 * This is a cancel listener, not a button listener: when the user cancels the loading dialog, it
 * calls the activity's dismissDialog.
 */
package com.dorsario.lock;

import android.content.DialogInterface;

/**
 * showDialog(String)的加载框被用户取消时，清掉界面记着的对话框
 */
class DialogOkListener implements DialogInterface.OnCancelListener {
	private final BaseActivity activity;

	DialogOkListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissDialog();
	}
}
