/*
 * Click handler for the account-number field that gives it focus and asks the input method to show
 * the soft keyboard for it.
 */
package com.dorsario.payment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击户号输入框：重新取得焦点并弹出软键盘（确认缴费前会清掉焦点）。
 */
class CardNumberClickListener implements View.OnClickListener {

	private final PayEditActivity activity;

	CardNumberClickListener(PayEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Focus comes first because showSoftInput only acts on the view that currently has input
		// focus.
		activity.cardNumberEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.cardNumberEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
