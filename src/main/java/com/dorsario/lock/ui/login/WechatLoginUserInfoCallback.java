/*
 * Takes the WeChat user-info response, pulls out the openid and starts a password login that binds
 * it, using the account and password typed into LoginUi.
 */
package com.dorsario.lock.ui.login;

import com.dorsario.lock.R;
import com.dorsario.lock.util.PasswordEncoder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 微信绑定登录：取得微信用户信息后，用界面上输入的手机号和密码登录，并把微信 openid 绑定到该账号。
 */
class WechatLoginUserInfoCallback extends RequestCallBack<String> {

    private final LoginUi activity;

    WechatLoginUserInfoCallback(LoginUi activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // The progress dialog closes before parsing, on the failure path as well.
        activity.dismissDialog();
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            String openId = json.getString("openid");
            // Because the activity is a LoginUi, ValiLoginTask hands the answer back to
            // handleLoginResult; the password is encoded here because ValiLoginTask sends it as
            // given.
            new ValiLoginTask(activity, "UserInfo/Login", true, true).login(activity.username,
                    PasswordEncoder.encode(activity.password), openId);
        } catch (Exception e) {
            e.printStackTrace();
            // A body that is not JSON or lacks openid ends here with login_failed, and no login is
            // sent.
            activity.showToast(R.string.login_failed);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissDialog();
        activity.showToast(R.string.network_failed);
    }
}
