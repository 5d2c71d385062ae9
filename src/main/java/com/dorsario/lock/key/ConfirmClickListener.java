/*
 * Closes the bind-house screen once the user confirms the submitted-request dialog.
 */
package com.dorsario.lock.key;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;

/**
 * 申请提交后确认：以结果码 1 返回，房屋列表刷新。
 */
class ConfirmClickListener implements OnListener2 {
	private final KeyBandCell activity;

	ConfirmClickListener(KeyBandCell activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		// Sets result code 1 with no data intent, before finish, so the code reaches the caller.
		activity.setResult(1);
		activity.finish();
	}
}
