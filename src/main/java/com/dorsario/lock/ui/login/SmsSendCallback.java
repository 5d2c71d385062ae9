package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * Answer of the register screen's code request: once the code is sent the button counts down
 * before it can ask again.
 */
class SmsSendCallback extends HttpCallback {

    private final RegisterUi activity;

    SmsSendCallback(RegisterUi activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HttpResult httpResult = HttpResult.parse(result);
            if (httpResult.isIsSuccess()) {
                activity.codeButton.start();
                activity.showToast(R.string.sms_code_sent);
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
