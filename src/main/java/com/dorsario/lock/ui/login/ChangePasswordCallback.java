package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;

/**
 * Answer of UserInfo/UpdatePassword: on success the screen closes; otherwise the server's reason
 * (a wrong original password) is shown.
 */
class ChangePasswordCallback extends EnvelopeCallback {

	private final ChangePwdUi activity;

	ChangePasswordCallback(ChangePwdUi activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onResult(HttpResult result) {
		activity.showToast(R.string.change_pwd_success);
		activity.finish();
	}
}
