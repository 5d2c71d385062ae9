/*
 * Sends the phone-change request and, as its own callback, applies the result locally. submit
 * reads the current login name from the application's user, encodes the password, and posts the
 * body fields along with a matching map through ParamsBuilder. onResult takes the new number from
 * the activity's newPhone field, not from submit's arguments, so the activity must set that field
 * before submitting.
 */
package com.dorsario.lock.activity;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.util.PasswordEncoder;
import com.dorsario.lock.util.PrefsUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号（UserInfo/Switch）：当前手机号、新手机号、登录密码（在此编码后发送）和验证码。 On success the user's login name and the saved account become the new
 * phone, and the screen closes with result 0x16.
 */
class UpdatePhoneTask extends EnvelopeCallback {

	private final Context context;
	private final UpdatePhoneActivity activity;

	UpdatePhoneTask(Context context, UpdatePhoneActivity activity) {
		super(activity);
		this.context = context;
		this.activity = activity;
	}

	void submit(String phone, String password, String code, String countryCode) {
		UserInfo user = AppApplication.getInstance().getUserInfo();
		// With no signed-in user, the current number is sent as an empty string instead of
		// failing.
		String current = user == null ? "" : user.getLogin_Name();
		String encoded = PasswordEncoder.encode(password);
		// The map mirrors the five body fields. ParamsBuilder gets both and returns the params
		// that are posted.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("currentmobileno", current);
		paramMap.put("targetmobileno", phone);
		paramMap.put("password", encoded);
		paramMap.put("vailcode", code);
		paramMap.put("countrycode", countryCode);
		RequestParams params = new RequestParams();
		params.addBodyParameter("currentmobileno", current);
		params.addBodyParameter("targetmobileno", phone);
		params.addBodyParameter("password", encoded);
		params.addBodyParameter("vailcode", code);
		params.addBodyParameter("countrycode", countryCode);
		params = ParamsBuilder.build(context, paramMap, params);
		new HttpClient(context).request("UserInfo/Switch", params, this);
	}

	@Override
	protected void onResult(HttpResult result) {
		UserInfo user = AppApplication.getInstance().getUserInfo();
		if (user != null) {
			user.setLogin_Name(activity.newPhone);
		}
		// Saving under key_username keeps the stored account name in step with the new number.
		// commit writes synchronously before the screen closes.
		PrefsUtil.getPreferences(context).edit()
				.putString("key_username", activity.newPhone).commit();
		activity.showToast(R.string.phone_changed);
		activity.setResult(0x16);
		activity.finish();
	}
}
