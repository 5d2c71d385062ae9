/*
 * Pays an order in two stages. payOrder posts it to the server on a worker thread; onPostExecute
 * then passes the reply to handlePay. handlePay either reports a balance-only payment at once or
 * runs the Alipay SDK on a new thread. Both paths end in an SDK_PAY_FLAG message, so the handler
 * always parses the same string format.
 */
package com.dorsario.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.dorsario.chat.bean.OfPayInfoBean;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.payment.model.PaymentOrderModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付一笔缴费订单：新订单传 (PaymentOrderModel, 支付渠道, payType, 余额支付金额)，已有订单传
 * OfPayInfoBean。服务器先用余额支付；余额不够的部分交给支付宝，支付宝的结果以 what=1 发给
 * 界面的 handler。
 */
class PayTask extends PayApiTask<Object> {

	/** handler 消息：支付宝返回的结果串 */
	static final int SDK_PAY_FLAG = 1;
	/** handler 消息：支付宝是否已安装 */
	static final int SDK_CHECK_FLAG = 2;
	/** 服务器已用余额付清时交给 handler 的结果 */
	static final String PAID_RESULT = "resultStatus={9000};memo={};result={}";

	private final PayConfirmActivity activity;

	PayTask(PayConfirmActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * 请求服务器支付订单，新订单与已有订单的参数在此统一。
	 */
	static HttpResult payOrder(PayApiTask<Object> task, Object... args) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		// An existing OfPayInfoBean order uses a fixed channel "0" and the bean's currency type. A
		// new order takes both values from args[1] and args[2].
		if (args[0] instanceof OfPayInfoBean) {
			OfPayInfoBean order = (OfPayInfoBean) args[0];
			map.put("orderid", order.getId());
			map.put("paychannel", "0");
			map.put("currencytype", order.getCurrencyType());
		} else {
			PaymentOrderModel order = (PaymentOrderModel) args[0];
			map.put("orderid", order.getOrderId());
			map.put("paychannel", args[1]);
			map.put("currencytype", args[2]);
		}
		return task.post("https://api.lockservice.example/OfPay/PayOrder", map);
	}

	/**
	 * 已付清时直接通知 handler，否则检查支付宝并在后台调起支付；未安装支付宝时弹出提示并结束任务。
	 */
	static boolean handlePay(HttpResult result, final Activity activity, final Handler handler,
			boolean alipayInstalled) {
		if (result == null || !result.isIsSuccess()) {
			return false;
		}
		try {
			JSONObject data = new JSONObject(result.getData());
			// PayStatus "1" means the server has settled the order, so the fixed PAID_RESULT
			// (status 9000) is sent and Alipay is not called.
			if ("1".equals(data.optString("PayStatus"))) {
				handler.obtainMessage(SDK_PAY_FLAG, PAID_RESULT).sendToTarget();
				return true;
			}
			if (!alipayInstalled) {
				return false;
			}
			final String payInfo = data.optString("PayInfo");
			// The Alipay SDK's pay call blocks until the user finishes, so it runs on its own
			// thread and reports back through the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(activity);
					String raw = alipay.pay(payInfo, true);
					handler.obtainMessage(SDK_PAY_FLAG, raw).sendToTarget();
				}
			}).start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected HttpResult doInBackground(Object... args) {
		return payOrder(this, args);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		if (result == null || !result.isIsSuccess()) {
			activity.showToast(result == null ? activity.getString(com.dorsario.lock.R.string.network_error)
					: result.getMessage());
			cancel(false);
			return;
		}
		// isPaid is checked first, so ensureAlipayInstalled runs only for orders that still need
		// Alipay.
		if (!handlePay(result, activity, activity.handler, isPaid(result) || activity.ensureAlipayInstalled())) {
			cancel(false);
		}
	}

	/**
	 * A null result, unparsable data or a missing PayStatus all throw or mismatch, and count as
	 * not paid.
	 */
	static boolean isPaid(HttpResult result) {
		try {
			return "1".equals(new JSONObject(result.getData()).optString("PayStatus"));
		} catch (Exception e) {
			return false;
		}
	}
}
