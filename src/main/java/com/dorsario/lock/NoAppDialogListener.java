/*
 * Handles both buttons of the missing-app dialog: the dialog is always dismissed, and only the
 * positive button opens a store page for the app through a market: URI.
 */
package com.dorsario.lock;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * “应用未安装”对话框：选择下载时打开应用市场中的智能家居应用页面，否则关闭对话框。
 */
class NoAppDialogListener implements DialogInterface.OnClickListener {

	private final NewWuyeActivity activity;

	NoAppDialogListener(NewWuyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.broadlink.neutralapp")));
			} catch (ActivityNotFoundException e) {
				// No installed app handles the market: URI, so a toast is shown instead of the
				// page.
				activity.showToast(R.string.prompt_no_market);
			}
		}
	}
}
