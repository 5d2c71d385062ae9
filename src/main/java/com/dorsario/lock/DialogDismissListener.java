/*
 * Reacts only to cancel events, which Android does not send when a dialog is closed with dismiss,
 * and then calls the activity's dismissDialog.
 */
package com.dorsario.lock;

import android.content.DialogInterface;

/**
 * showDialog(int, boolean)的加载框被用户取消时，清掉界面记着的对话框
 */
class DialogDismissListener implements DialogInterface.OnCancelListener {
	private final BaseActivity activity;

	DialogDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissDialog();
	}
}
