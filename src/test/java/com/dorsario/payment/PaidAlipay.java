package com.dorsario.payment;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tests only: the payment provider answers paid (9000) instead of the stand-in's unpaid. */
@Implements(PayTask.class)
public class PaidAlipay {

	@Implementation
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}
}
