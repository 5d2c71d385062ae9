package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;

/**
 * Answer of UserInfo/Register: the new user comes back logged in, and the register screen takes
 * it over with the phone and the (encoded) password it sent.
 */
class RegisterResponseCallback extends EnvelopeCallback {

    private final RegisterUi activity;
    private final String phone;
    private final String password;

    RegisterResponseCallback(RegisterUi activity, String phone, String password) {
        super(activity);
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected void onResult(HttpResult result) {
        activity.dismissDialog();
        activity.showToast(R.string.register_success);
        activity.handleLoginResponse(result.getData(), phone, password);
    }

    @Override
    protected void onFailed() {
        activity.dismissDialog();
    }
}
