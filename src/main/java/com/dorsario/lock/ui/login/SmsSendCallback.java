package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;

/**
 * Answer of the register screen's code request: once the code is sent the button counts down
 * before it can ask again.
 */
class SmsSendCallback extends EnvelopeCallback {

    private final RegisterUi activity;

    SmsSendCallback(RegisterUi activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onResult(HttpResult result) {
        activity.codeButton.start();
        activity.showToast(R.string.sms_code_sent);
    }
}
