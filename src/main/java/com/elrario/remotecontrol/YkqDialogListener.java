/*
 * Closes the two-key remote page when the user confirms the exit dialog; only the positive button
 * is handled.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;

/**
 * 两键遥控器页面确认退出
 */
public class YkqDialogListener implements OnListener2 {

	private final AcYkqActivity activity;

	public YkqDialogListener(AcYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		activity.finish();
	}
}
