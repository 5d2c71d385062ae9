/*
 * Posts a phone number with country code 86 to the ValiCode/Get endpoint and hands the response to
 * the caller's HttpCallback. The same two values go both into a map and into the request body;
 * ParamsBuilder.build receives both, and its result replaces params before the request is sent.
 */
package com.dorsario.lock.service;

import android.content.Context;

import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 向手机号发送短信验证码（ValiCode/Get），结果交给调用者的回调。注册和找回密码共用。
 */
public class SmsCodeSender {

	private final Context context;
	private final HttpCallback callback;

	public SmsCodeSender(Context context, HttpCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void send(String phone) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("mobileno", phone);
		paramMap.put("countrycode", "86");
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobileno", phone);
		params.addBodyParameter("countrycode", "86");
		params = ParamsBuilder.build(context, paramMap, params);
		new HttpClient(context).request("ValiCode/Get", params, callback);
	}
}
