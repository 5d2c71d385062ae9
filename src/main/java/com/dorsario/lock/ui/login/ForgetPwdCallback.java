package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * Answer of UserInfo/ForgetPwd: on success the new password is set and the screen closes, back
 * to the login screen.
 */
class ForgetPwdCallback extends HttpCallback {

    private final ForgetPwdUi activity;

    ForgetPwdCallback(ForgetPwdUi activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HttpResult httpResult = HttpResult.parse(result);
            if (httpResult.isIsSuccess()) {
                activity.showToast(R.string.forget_pwd_success);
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
