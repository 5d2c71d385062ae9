/*
 * Focuses the phone field and asks the input method to show the keyboard when the bound view is
 * tapped.
 */
package com.dorsario.payment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击手机号输入框：取得焦点并弹出软键盘。
 */
class PayPhoneInputClickListener implements View.OnClickListener {

	private final PayPhoneEditActivity activity;

	PayPhoneInputClickListener(PayPhoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is only a request, so the system may still decline to show the keyboard.
		imm.showSoftInput(activity.phoneEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
