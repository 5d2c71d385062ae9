/*
 * Holds the shared part of bind-house calls. post builds the common fields from the activity
 * (village id, house id, remark and the logged-in user id), merges the subclass's extra fields
 * over them, and sends them as body parameters and through ParamsBuilder. Only a successful reply
 * reaches the subclass's onSuccess. A refused reply shows the server message, and a network or
 * parse failure shows the bind-failed text.
 */
package com.dorsario.lock.key;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定房屋请求的共同部分：小区、房屋、备注和用户编号，成功后交给 onSuccess。
 */
abstract class HouseRequest {
	final Context context;
	final KeyBandCell activity;

	HouseRequest(Context context, KeyBandCell activity) {
		this.context = context;
		this.activity = activity;
	}

	void post(String url, Map<String, Object> extra) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("villageid", activity.village.getId());
		map.put("houseid", activity.house.getId());
		map.put("remark", activity.remark);
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		// putAll runs last, so an extra key with the same name replaces a common field.
		map.putAll(extra);
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// String.valueOf turns a null value into the text "null" and a boolean into "true" or
			// "false".
			params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post(url, params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						HouseRequest.this.onSuccess(httpResult);
					} else {
						activity.showToast(httpResult.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					activity.showToast(R.string.bind_house_failed);
				}
			}

			@Override
			public void onFailure(String error) {
				activity.showToast(R.string.bind_house_failed);
			}
		});
	}

	/**
	 * Called only after isIsSuccess is true, and inside the try, so an exception thrown here is
	 * caught and shown as bind-failed.
	 */
	abstract void onSuccess(HttpResult result);
}
