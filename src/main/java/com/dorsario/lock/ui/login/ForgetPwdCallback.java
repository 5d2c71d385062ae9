package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;

/**
 * Answer of UserInfo/ForgetPwd: on success the new password is set and the screen closes, back
 * to the login screen.
 */
class ForgetPwdCallback extends EnvelopeCallback {

    private final ForgetPwdUi activity;

    ForgetPwdCallback(ForgetPwdUi activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onResult(HttpResult result) {
        activity.showToast(R.string.forget_pwd_success);
        activity.finish();
    }
}
