/*
 * Stand-in for the Ping++ SDK's com.pingplusplus.android.PaymentActivity. There is no pay gateway
 * here: the charge (JSON from the server, "com.pingplusplus.android.PaymentActivity.CHARGE") is
 * handed to the Alipay SDK stand-in (com.alipay.sdk.app.PayTask), which answers unpaid, and its
 * answer is returned in Ping++'s form: RESULT_OK with "pay_result" = "success" (9000), "cancel"
 * (6001, the user left) or "fail" (anything else), plus "error_msg" and "extra_msg".
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;

public class PaymentActivity extends Activity {

	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String charge = getIntent().getStringExtra(EXTRA_CHARGE);
		// PayTask blocks like the SDK, so it is asked off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String answer = new PayTask(PaymentActivity.this).pay(charge == null ? "" : charge, false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						deliver(answer);
					}
				});
			}
		}).start();
	}

	private void deliver(String answer) {
		String status = field(answer, "resultStatus");
		String result;
		if ("9000".equals(status)) {
			result = "success";
		} else if ("6001".equals(status)) {
			result = "cancel";
		} else {
			result = "fail";
		}
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("error_msg", "success".equals(result) ? "" : field(answer, "memo"));
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}

	/** One field of the Alipay answer "resultStatus={..};memo={..};result={..}". */
	private static String field(String answer, String name) {
		String key = name + "={";
		int start = answer == null ? -1 : answer.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = answer.indexOf("}", start);
		return end < 0 ? answer.substring(start) : answer.substring(start, end);
	}
}
