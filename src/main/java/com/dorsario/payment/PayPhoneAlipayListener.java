/*
 * Handles the confirm button on the phone top-up screen by reusing
 * AlipayInstallListener.openMarket, so both confirm paths open the same market page.
 */
package com.dorsario.payment;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;

/**
 * 手机充值时“未安装支付宝”对话框的确定：打开应用市场中的支付宝页面。
 */
class PayPhoneAlipayListener implements OnListener2 {

	private final PayPhoneConfirmActivity activity;

	PayPhoneAlipayListener(PayPhoneConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		AlipayInstallListener.openMarket(activity);
	}
}
