/*
 * Handles the re-login prompt shown by the notice screen, closing the dialog first whichever
 * button was pressed.
 */
package com.dorsario.lock.more;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorsario.lock.ui.login.LoginUi;

/**
 * 登录失效提示：选“是”打开登录页，选“否”关闭本页。
 */
class ConfirmListener implements DialogInterface.OnClickListener {
	private final NoticeCenterUi activity;

	ConfirmListener(NoticeCenterUi activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.startActivity(new Intent(activity, LoginUi.class));
		} else {
			activity.finish();
		}
	}
}
