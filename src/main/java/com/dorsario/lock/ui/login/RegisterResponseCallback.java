package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

/**
 * Answer of UserInfo/Register: the new user comes back logged in, and the register screen takes
 * it over with the phone and the (encoded) password it sent.
 */
class RegisterResponseCallback extends HttpCallback {

    private final RegisterUi activity;
    private final String phone;
    private final String password;

    RegisterResponseCallback(RegisterUi activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onSuccess(String result) {
        activity.dismissDialog();
        try {
            HttpResult httpResult = HttpResult.parse(result);
            if (httpResult.isIsSuccess()) {
                activity.showToast(R.string.register_success);
                activity.handleLoginResponse(httpResult.getData(), phone, password);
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
        activity.dismissDialog();
        activity.showToast(R.string.network_failed);
    }
}
