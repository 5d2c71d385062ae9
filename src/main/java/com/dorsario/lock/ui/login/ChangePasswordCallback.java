package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * Answer of UserInfo/UpdatePassword: on success the screen closes; otherwise the server's reason
 * (a wrong original password) is shown.
 */
class ChangePasswordCallback extends HttpCallback {

	private final ChangePwdUi activity;

	ChangePasswordCallback(ChangePwdUi activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		try {
			HttpResult httpResult = HttpResult.parse(result);
			if (httpResult.isIsSuccess()) {
				activity.showToast(R.string.change_pwd_success);
				activity.finish();
			} else {
				activity.showToast(httpResult.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast(R.string.network_failed);
		}
	}

	@Override
	public void onFailure(String error) {
		activity.showToast(R.string.network_failed);
	}
}
