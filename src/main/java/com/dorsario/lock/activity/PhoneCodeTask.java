/*
 * Builds the request for a verification code sent to the new number. It also acts as its own
 * EnvelopeCallback, so the same object receives the answer and drives the activity's countdown
 * button.
 */
package com.dorsario.lock.activity;

import android.content.Context;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号：向新手机号发送验证码（ValiCode/SwitchUserCode），发送成功后按钮开始倒计时。
 */
class PhoneCodeTask extends EnvelopeCallback {

	private final Context context;
	private final UpdatePhoneActivity activity;

	PhoneCodeTask(Context context, UpdatePhoneActivity activity) {
		super(activity);
		this.context = context;
		this.activity = activity;
	}

	void sendCode(String phone, String countryCode) {
		// The same two fields go both into this map and into the request body. ParamsBuilder
		// receives both and returns the params that are actually posted.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("mobileno", phone);
		paramMap.put("countrycode", countryCode);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobileno", phone);
		params.addBodyParameter("countrycode", countryCode);
		params = ParamsBuilder.build(context, paramMap, params);
		new HttpClient(context).request("ValiCode/SwitchUserCode", params, this);
	}

	@Override
	protected void onResult(HttpResult result) {
		// The countdown starts here, in the answer callback, rather than in sendCode, so it is
		// tied to the server replying and not to the tap.
		activity.sendCodeButton.start();
		activity.showToast(R.string.sms_code_sent);
	}
}
