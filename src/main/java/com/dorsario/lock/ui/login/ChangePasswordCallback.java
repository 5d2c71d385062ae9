package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.util.PrefsUtil;

/**
 * Answer of UserInfo/UpdatePassword: on success the new password is kept for the automatic login
 * and the screen closes; otherwise the server's reason (a wrong original password) is shown.
 */
class ChangePasswordCallback extends EnvelopeCallback {

	private final ChangePwdUi activity;
	private final String newPwd;

	ChangePasswordCallback(ChangePwdUi activity, String newPwd) {
		super(activity);
		this.activity = activity;
		this.newPwd = newPwd;
	}

	@Override
	protected void onResult(HttpResult result) {
		PrefsUtil.putString(PrefsUtil.getPreferences(activity), PrefsUtil.KEY_PWD, newPwd);
		activity.showToast(R.string.change_pwd_success);
		activity.finish();
	}
}
