/*
 * Fetches the pay projects offered for a province and city and stores them in the activity's
 * projects list, or null on any failure.
 */
package com.dorsario.payment;

import android.content.Context;

import com.dorsario.lock.bean.HttpResult;
import com.dorsario.payment.model.PaymentProjectModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询城市支持的缴费项目（参数：省份编号、城市编号），再由 PayEditActivity 按名称匹配当前缴费类型。
 */
class LoadCityTask extends PayApiTask<String> {

	private final PayEditActivity activity;

	LoadCityTask(PayEditActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected HttpResult doInBackground(String... args) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("provinceid", args[0]);
		map.put("cityid", args[1]);
		return post("https://api.lockservice.example/OfPay/GetPayProjectList", map);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		// Errors are only toasted; the rest still runs, so the city name and the cleared project
		// are shown either way.
		if (result == null) {
			activity.showToast(com.dorsario.lock.R.string.network_error);
		} else if (!result.isIsSuccess()) {
			activity.showToast(result.getMessage());
		}
		activity.projects = result != null && result.isIsSuccess() ? PaymentProjectModel
				.parseList(result.getData()) : null;
		activity.cityNameView.setText(activity.city.getCityName());
		// 换了城市，原来的项目不再适用
		activity.project = null;
		// updateProjectState runs after projects and project are set, so it sees the new city's
		// data.
		activity.updateProjectState();
	}
}
