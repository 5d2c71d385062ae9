/*
 * Queries the amount owed on one account, using the category's region, project, unit, product and
 * card number, with loadingView shown while it runs. Each failure leaves loadingView on screen
 * with an error text in place of the account info. On success the parsed balance is stored in
 * balanceModel before bindAccountInfo is called.
 */
package com.dorsario.payment;

import android.content.Context;
import android.view.View;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.payment.model.PaymentBalanceModel;
import com.dorsario.payment.model.PaymentCategoryModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 按户号查询缴费类型的欠费信息，查到后交给 PayConfirmActivity 显示。
 */
class LoadCategoryTask extends PayApiTask<PaymentCategoryModel> {

	private final PayConfirmActivity activity;

	LoadCategoryTask(PayConfirmActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// loadingView also serves as the error display, so it stays visible when a step fails.
		activity.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	protected HttpResult doInBackground(PaymentCategoryModel... categories) {
		PaymentCategoryModel category = categories[0];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		map.put("provinceid", category.getProvinceId());
		map.put("cityid", category.getCityId());
		map.put("payprojectid", category.getPayProjectId());
		map.put("payunitid", category.getPayUnitId());
		map.put("productid", category.getProductId());
		map.put("account", category.getCardNumber());
		return post("https://api.lockservice.example/OfPay/QueryBalance", map);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		// Three failures are kept apart: no result gives the network error, an unsuccessful result
		// shows the server message, and data that does not parse falls back to the network error.
		if (result == null) {
			activity.loadingView.setText(com.dorsario.lock.R.string.network_error);
			cancel(false);
			return;
		}
		if (!result.isIsSuccess()) {
			activity.loadingView.setText(result.getMessage());
			cancel(false);
			return;
		}
		activity.balanceModel = PaymentBalanceModel.parse(result.getData());
		if (activity.balanceModel == null) {
			activity.loadingView.setText(com.dorsario.lock.R.string.network_error);
			cancel(false);
			return;
		}
		// bindAccountInfo runs only after balanceModel holds a parsed value.
		activity.bindAccountInfo();
	}
}
