/*
 * Creates a phone top-up order on a worker thread. Then, on the UI thread, it stores the parsed
 * PaymentOrderModel on the activity and calls startOrderPay, which starts the separate paying
 * step.
 */
package com.dorsario.payment;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.payment.model.PaymentOrderModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 为手机充值下单。参数依次为手机号、充值金额、支付渠道、payType 和余额支付的金额；下单成功后
 * 开始支付，失败时提示并结束任务。
 */
class PayPhoneCreateOrderTask extends PayApiTask<Object> {

	private final PayPhoneConfirmActivity activity;

	PayPhoneCreateOrderTask(PayPhoneConfirmActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected HttpResult doInBackground(Object... args) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		// Order type 260 is passed through CreateOrderTask.orderType; PaymentCategoryModel lists
		// 260 as phone top-up.
		map.put("ordertype", CreateOrderTask.orderType(260));
		// The args are read by position, so callers must pass all five in the documented order;
		// passing fewer throws ArrayIndexOutOfBoundsException.
		map.put("telephone", args[0]);
		map.put("orderamount", args[1]);
		map.put("paychannel", args[2]);
		map.put("currencytype", args[3]);
		map.put("balancepayamount", args[4]);
		return post("https://api.lockservice.example/OfPay/CreateOrder", map);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		PaymentOrderModel order = result != null && result.isIsSuccess() ? PaymentOrderModel
				.parse(result.getData()) : null;
		// A null order has three causes: no reply, a server failure, or data that
		// PaymentOrderModel cannot parse. Only a missing reply shows network_error; the other two
		// show the server's message.
		if (order == null) {
			activity.showToast(result == null ? activity.getString(com.dorsario.lock.R.string.network_error)
					: result.getMessage());
			cancel(false);
			return;
		}
		activity.orderModel = order;
		activity.startOrderPay();
	}
}
