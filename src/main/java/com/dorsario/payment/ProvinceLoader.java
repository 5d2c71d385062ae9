/*
 * Acts as its own response callback. load posts a request that holds only what ParamsBuilder adds,
 * and the EnvelopeCallback base then calls onResult, which stores the parsed provinces on the
 * activity.
 */
package com.dorsario.payment;

import android.content.Context;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.payment.model.PaymentProvinceModel;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 从服务器载入省份（含城市）列表，缓存到 PrefsUtil 后显示在 PaymentCityActivity 中。
 */
class ProvinceLoader extends EnvelopeCallback {

	private final PaymentCityActivity activity;
	private final Context context;

	ProvinceLoader(PaymentCityActivity activity, Context context) {
		super(activity, R.string.network_error);
		this.activity = activity;
		this.context = context;
	}

	void load() {
		Map<String, Object> map = new HashMap<String, Object>();
		RequestParams params = ParamsBuilder.build(context, map, new RequestParams());
		new HttpClient(context).post("https://api.lockservice.example/OfPay/GetProvinceList", params, this);
	}

	@Override
	protected void onResult(HttpResult result) {
		// provinces is assigned even when parsing yields null or an empty list. The cache and
		// adapter are only updated for a non-empty list, so an empty reply never overwrites the
		// saved JSON.
		activity.provinces = PaymentProvinceModel.parseList(result.getData());
		if (activity.provinces != null && activity.provinces.size() > 0) {
			PrefsUtil.saveProvinceJson(context, result.getData());
			activity.cityAdapter = new CityAdapter(activity);
			activity.cityListView.setAdapter(activity.cityAdapter);
		}
	}
}
