/*
 * Click handler for a dialog: every button dismisses it, and only the positive button then opens
 * the system wireless settings screen from the given activity.
 */
package com.dorsario.lock;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 无网络提示框：点“设置”打开系统网络设置，点取消只关闭提示框
 */
class ConfirmListener implements DialogInterface.OnClickListener {
	private final BaseActivity activity;

	ConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
