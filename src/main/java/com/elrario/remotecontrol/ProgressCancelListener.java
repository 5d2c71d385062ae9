/*
 * When the pairing progress dialog is cancelled, drops the shared connection held by the
 * application object, if there is one, and clears the activity's dialog reference.
 */
package com.elrario.remotecontrol;

import android.content.DialogInterface;

import com.dorsario.lock.AppApplication;

/**
 * 用户取消配对进度框：断开与盒子的连接，之后的回复不再处理
 */
public class ProgressCancelListener implements DialogInterface.OnCancelListener {

	private final PeiDuiActivity activity;

	public ProgressCancelListener(PeiDuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (AppApplication.getInstance().getTelecontrol() != null) {
			AppApplication.getInstance().getTelecontrol().disconnect();
		}
		// Clearing the field tells the activity that no pairing dialog is showing any more.
		activity.progressDialog = null;
	}
}
