/*
 * Checks the stored session with the server as soon as it is constructed and brings app state in
 * line with the answer. The constructor either returns early when no user is held or sends the
 * request with itself as callback. onSuccess then refreshes the user and village list, or on code
 * 4001 clears the session and opens LoginUi. Other error codes and parse failures leave state as
 * it was.
 */
package com.dorsario.lock.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.util.PrefsUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查当前登录是否仍然有效（"UserInfo/GetUserInfo"，带用户 id 和登录令牌）。有效时用服务器返回的用户信息刷新；
 * 令牌已失效（错误码 4001，账号在其他设备登录）时退出登录，并打开登录界面提示重新登录。
 * Starts on construction. With nobody logged in (the start without automatic login) the login
 * recorded last time is no longer held, so only the recorded state is cleared.
 */
public class LoginCheckTask extends HttpCallback {

    private final Activity activity;

    public LoginCheckTask(Activity activity) {
        this.activity = activity;
        UserInfo user = AppApplication.getInstance().getUserInfo();
        if (user == null) {
            // No request is sent in this case, so onSuccess never runs for this instance.
            PrefsUtil.saveLoginState(PrefsUtil.getPreferences(activity), false);
            return;
        }
        // The map mirrors the body parameters; ParamsBuilder.build receives both, and its result
        // is what gets sent.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userid", user.getId());
        paramMap.put("token", user.getToken());
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", user.getId());
        params.addBodyParameter("token", user.getToken());
        params = ParamsBuilder.build(activity, paramMap, params);
        // false fills the HttpClient argument that ValiLoginTask uses for its progress-dialog
        // flag.
        new HttpClient(activity, false).request("UserInfo/GetUserInfo", params, this);
    }

    @Override
    public void onSuccess(String result) {
        try {
            HttpResult httpResult = HttpResult.parse(result);
            if (httpResult.isIsSuccess()) {
                UserInfo info = UserInfo.parse(httpResult.getData());
                // A success whose data parses to null changes nothing.
                if (info != null) {
                    AppApplication.getInstance().setUserInfo(info);
                    NewWodeActivity.setVillages(info.getV());
                    NewWodeActivity.needsRefresh = true;
                }
            } else if ("4001".equals(httpResult.getErrorCode())) {
                // Memory and preferences are both cleared before LoginUi opens, so the login
                // screen starts from a logged-out app; the RE_LOGIN extra carries 4001 on to it.
                AppApplication.getInstance().setLoggedIn(false);
                AppApplication.getInstance().setUserInfo(null);
                PrefsUtil.saveLoginState(PrefsUtil.getPreferences(activity), false);
                NewWodeActivity.needsRefresh = true;
                Intent intent = new Intent(activity, LoginUi.class);
                intent.putExtra("RE_LOGIN", 4001);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Parse errors are only logged, and the current session is kept.
            e.printStackTrace();
        }
    }
}
