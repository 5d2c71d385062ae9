/*
 * Receives the messages that PayTask posts back. A pay result string is parsed into PayResult and
 * stored on the activity before its status is checked. A Boolean check result shows a toast only
 * when false. Only 9000 and the failure branch finish the activity; 8000 leaves it open.
 */
package com.dorsario.payment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorsario.lock.R;
import com.dorsario.payment.model.PayResult;

/**
 * 处理 PayConfirmActivity 的支付结果：9000 支付成功，返回 21 和金额；8000 结果确认中；其余为
 * 支付失败，返回 22。
 */
class ConfirmHandler extends Handler {

	private final PayConfirmActivity activity;

	ConfirmHandler(PayConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PayTask.SDK_PAY_FLAG:
			// The parsed result is kept on the activity as payResult, so it stays available after
			// this message.
			activity.payResult = new PayResult((String) msg.obj);
			String resultStatus = activity.payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				activity.showToast(R.string.pay_status_success);
				Intent intent = new Intent();
				intent.putExtra("payAmount", activity.totalAmount);
				activity.setResult(21, intent);
				activity.finish();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				activity.showToast(R.string.pay_result_confirming);
			} else {
				activity.showToast(R.string.pay_status_failed);
				activity.setResult(22);
				activity.finish();
			}
			break;
		case PayTask.SDK_CHECK_FLAG:
			// A true result is silent; only false produces the toast.
			if (!(Boolean) msg.obj) {
				activity.showToast(R.string.alipay_not_found_info);
			}
			break;
		}
	}
}
