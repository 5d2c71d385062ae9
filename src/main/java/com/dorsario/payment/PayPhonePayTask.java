/*
 * Phone top-up twin of PayTask. It shares payOrder and handlePay but reports to
 * PayPhoneConfirmActivity and its handler.
 */
package com.dorsario.payment;

import android.content.Context;

import com.dorsario.lock.bean.HttpResult;

/**
 * 支付一笔手机充值订单，参数与 PayTask 相同；结果发给 PayPhoneConfirmActivity 的 handler。
 */
class PayPhonePayTask extends PayApiTask<Object> {

	private final PayPhoneConfirmActivity activity;

	PayPhonePayTask(PayPhoneConfirmActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected HttpResult doInBackground(Object... args) {
		return PayTask.payOrder(this, args);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		if (result == null || !result.isIsSuccess()) {
			activity.showToast(result == null ? activity.getString(com.dorsario.lock.R.string.network_error)
					: result.getMessage());
			cancel(false);
			return;
		}
		// For an order the server already settled, isPaid short-circuits the Alipay check. A false
		// return from handlePay cancels the task.
		if (!PayTask.handlePay(result, activity, activity.handler,
				PayTask.isPaid(result) || activity.checkAlipayInstalled())) {
			cancel(false);
		}
	}
}
