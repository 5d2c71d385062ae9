/*
 * Takes the WeChat user-info response, pulls out the openid and sends a registration that binds
 * it, using the phone, code and password typed into RegisterUi. The answer goes to
 * RegisterResponseCallback, which passes the new account to the register screen as a login.
 */
package com.dorsario.lock.ui.login;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.util.PasswordEncoder;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信绑定注册：取得微信用户信息后，用界面上输入的手机号、验证码和密码注册，并把微信 openid 绑定到新账号。
 */
class WechatUserInfoCallback extends RequestCallBack<String> {

    private final RegisterUi activity;

    WechatUserInfoCallback(RegisterUi activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // The dialog closes before parsing, on every path.
        activity.dismissDialog();
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            String openId = json.getString("openid");
            // The encoded form is both sent and handed to RegisterResponseCallback, so the
            // register screen receives the encoded password, not the typed one.
            String password = PasswordEncoder.encode(activity.password);
            // The leading "" makes + join the two values as text into one equipment id.
            String equipmentId = "" + AppApplication.deviceId + AppApplication.bluetoothAddress;

            // The map mirrors every body parameter, and ParamsBuilder.build returns the params
            // actually sent.
            Map<String, Object> sourceParams = new HashMap<String, Object>();
            sourceParams.put("loginname", activity.phone);
            sourceParams.put("password", password);
            sourceParams.put("vailcode", activity.code);
            sourceParams.put("countrycode", "86");
            sourceParams.put("equipmentId", equipmentId);
            sourceParams.put("openid", openId);
            RequestParams params = new RequestParams();
            params.addBodyParameter("loginname", activity.phone);
            params.addBodyParameter("password", password);
            params.addBodyParameter("vailcode", activity.code);
            params.addBodyParameter("countrycode", "86");
            params.addBodyParameter("equipmentId", equipmentId);
            params.addBodyParameter("openid", openId);
            params = ParamsBuilder.build(activity, sourceParams, params);
            // Uses the one-argument HttpClient constructor, unlike the login paths, which pass a
            // dialog flag.
            new HttpClient(activity).request("UserInfo/Register", params,
                    new RegisterResponseCallback(activity, activity.phone, password));
        } catch (Exception e) {
            // JSON errors, including a missing openid, are reported as network_failed, and no
            // registration is sent.
            e.printStackTrace();
            activity.showToast(R.string.network_failed);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissDialog();
        // A failed WeChat lookup never reaches registration.
        activity.showToast(R.string.network_failed);
    }
}
