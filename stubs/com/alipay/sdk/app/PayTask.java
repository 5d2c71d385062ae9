/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (alipaysdk-android). No Alipay client or
 * payment server exists here, so every payment ends unpaid: pay() answers resultStatus 6001 (the
 * user left the payment), in the SDK's "resultStatus={..};memo={..};result={..}" form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK (call it off the main thread) and answers unpaid. */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
