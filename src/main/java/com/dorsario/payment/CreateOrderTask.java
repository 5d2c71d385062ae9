/*
 * Posts an order request built from the category's fields and the activity's total, then hands the
 * parsed order back to the activity. doInBackground expects args[0] to be a PaymentCategoryModel,
 * args[1] the payType and args[2] the balance amount, in that order. On success the order is
 * stored in orderModel before startOrderPay is called, so the payment step can read it.
 */
package com.dorsario.payment;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.payment.model.PaymentCategoryModel;
import com.dorsario.payment.model.PaymentOrderModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 为水、电、燃气缴费下单。参数依次为缴费类型、payType（"1" 只用余额，"2" 余额加第三方，"0" 只用
 * 第三方）和余额支付的金额；下单成功后开始支付，失败时提示并结束任务，下次点击会重新下单。
 */
class CreateOrderTask extends PayApiTask<Object> {

	private final PayConfirmActivity activity;

	CreateOrderTask(PayConfirmActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/** 257-260 对应订单类型 1-4（水、电、燃气、手机） */
	static String orderType(int categoryType) {
		// Plain subtraction, e.g. 258 gives "2"; types outside 257-260 go through the same
		// arithmetic unchecked.
		return String.valueOf(categoryType - 256);
	}

	@Override
	protected HttpResult doInBackground(Object... args) {
		PaymentCategoryModel category = (PaymentCategoryModel) args[0];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		map.put("ordertype", orderType(category.getType()));
		map.put("account", category.getCardNumber());
		map.put("accountname", category.getUserName());
		map.put("provinceid", category.getProvinceId());
		map.put("cityid", category.getCityId());
		map.put("payprojectid", category.getPayProjectId());
		map.put("payunitid", category.getPayUnitId());
		map.put("productid", category.getProductId());
		map.put("orderamount", activity.totalAmount);
		// args[1] and args[2] are sent unchanged as currencytype and balancepayamount.
		map.put("currencytype", args[1]);
		map.put("balancepayamount", args[2]);
		return post("https://api.lockservice.example/OfPay/CreateOrder", map);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		// An order is taken only from a successful result whose data parses; otherwise a null
		// result shows the network error text and any other result shows its server message.
		PaymentOrderModel order = result != null && result.isIsSuccess() ? PaymentOrderModel
				.parse(result.getData()) : null;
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
