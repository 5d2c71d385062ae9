package com.dorsario.lock;

import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Authorizes a key to a phone for a time window (Authorize/Create). execute takes, in order: phone,
 * country code, start and end (seconds), alias, user id, login name, key id, the key's command
 * body and the key type. On success the code the server gives opens
 * DistanceAuthorizeSuccessActivity; either way the screen may start another task afterwards.
 */
class AuthorizeTask {
	private static final String[] FIELDS = { "mobileno", "countrycode", "starttime", "endtime", "alias",
			"userid", "loginname", "keyid", "cipher", "type" };

	private final Context context;
	private final DistanceAuthorizeRemoteKey activity;

	AuthorizeTask(Context context, DistanceAuthorizeRemoteKey activity) {
		this.context = context;
		this.activity = activity;
	}

	void execute(Object... values) {
		Map<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		for (int i = 0; i < FIELDS.length; i++) {
			String value = i < values.length && values[i] != null ? String.valueOf(values[i]) : "";
			map.put(FIELDS[i], value);
			params.addBodyParameter(FIELDS[i], value);
		}
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post("Authorize/Create", params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				activity.authorizeTask = null;
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						Intent intent = new Intent(context, DistanceAuthorizeSuccessActivity.class);
						intent.putExtra("authorize_code", httpResult.getData());
						activity.startActivity(intent);
						activity.finish();
					} else {
						activity.showToast(httpResult.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					activity.showToast(R.string.gzf_operation_failed);
				}
			}

			@Override
			public void onFailure(String error) {
				activity.authorizeTask = null;
				activity.showToast(R.string.gzf_network_error);
			}
		});
	}
}
