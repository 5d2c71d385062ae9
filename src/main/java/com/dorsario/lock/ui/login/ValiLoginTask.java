/*
 * Sends one login request and applies its answer. login and validate only build the parameters and
 * pass them to send, which remembers the account and password for onSuccess and sends the request
 * with this object as callback. A LoginUi activity gets the raw answer back, while for any other
 * activity the logged-in user is installed here. A second call on the same instance overwrites the
 * remembered account, so each instance serves one request at a time.
 */
package com.dorsario.lock.ui.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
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
 * 用户登录：账号密码登录（login，"UserInfo/Login"）或带短信验证码的登录校验（validate，"UserInfo/ValiLogin"）。
 * The password is sent as given (callers pass it encoded). On success the user becomes the app's
 * logged-in user and the account is kept for the automatic login; the login screen takes the
 * answer over itself (LoginUi.handleLoginResult). showDialog shows the request's progress dialog;
 * interactive shows the failures and closes the screen after a success (not for the automatic
 * login from the main screen).
 */
public class ValiLoginTask extends HttpCallback {

    private final Activity activity;
    /**
     * Server path for the request; login and validate both post to it, so the caller picks the
     * endpoint.
     */
    private final String path;
    private final boolean showDialog;
    private final boolean interactive;

    /**
     * Set by send and read in onSuccess; they hold values only after a request has been started.
     */
    private String username;
    private String password;

    public ValiLoginTask(Activity activity, String path, boolean showDialog, boolean interactive) {
        this.activity = activity;
        this.path = path;
        this.showDialog = showDialog;
        this.interactive = interactive;
    }

    /**
     * 账号密码登录；openId 为微信绑定时的 openid，普通登录传 null。
     */
    public void login(String username, String password, String openId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("loginname", username);
        paramMap.put("password", password);
        // The country code is fixed to 86 in every request this class builds.
        paramMap.put("countrycode", "86");
        RequestParams params = new RequestParams();
        params.addBodyParameter("loginname", username);
        params.addBodyParameter("password", password);
        params.addBodyParameter("countrycode", "86");
        // openid goes into both the map and the body only when given, so a normal login omits the
        // key entirely.
        if (openId != null) {
            paramMap.put("openid", openId);
            params.addBodyParameter("openid", openId);
        }
        send(username, password, paramMap, params);
    }

    /**
     * 带短信验证码的登录校验。
     */
    public void validate(String phone, String password, String code) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("loginname", phone);
        paramMap.put("password", password);
        // Differs from login only by the vailcode key and by never sending openid.
        paramMap.put("vailcode", code);
        paramMap.put("countrycode", "86");
        RequestParams params = new RequestParams();
        params.addBodyParameter("loginname", phone);
        params.addBodyParameter("password", password);
        params.addBodyParameter("vailcode", code);
        params.addBodyParameter("countrycode", "86");
        send(phone, password, paramMap, params);
    }

    private void send(String username, String password, Map<String, Object> paramMap, RequestParams params) {
        this.username = username;
        this.password = password;
        // The map mirrors the body parameters; ParamsBuilder.build gets both, and its return value
        // replaces params.
        params = ParamsBuilder.build(activity, paramMap, params);
        // showDialog goes to HttpClient, while interactive governs only what this class shows
        // afterwards.
        new HttpClient(activity, showDialog).request(path, params, this);
    }

    @Override
    public void onSuccess(String result) {
        try {
            HttpResult httpResult = HttpResult.parse(result);
            // An unsuccessful envelope shows the server message, or login_failed when that is
            // empty, and changes no state.
            if (!httpResult.isIsSuccess()) {
                showMessage(httpResult.getMessage());
                return;
            }
            UserInfo info = UserInfo.parse(httpResult.getData());
            if (info != null) {
                // 登录成功后的小区和房屋，公告、报修等界面用到
                NewWodeActivity.setVillages(info.getV());
            }
            // The villages are set before this branch, so LoginUi gets them too; for LoginUi this
            // class then neither installs the user nor finishes the activity.
            if (activity instanceof LoginUi) {
                ((LoginUi) activity).handleLoginResult(httpResult.getData(), username, password);
                return;
            }
            // Outside LoginUi, a success whose data parses to null counts as a failure.
            if (info == null) {
                showMessage(null);
                return;
            }
            // The in-memory login comes first, then both preference writes, then the refresh flag
            // and message 2022, the latter only if an update handler is registered.
            AppApplication.getInstance().setUserInfo(info);
            AppApplication.getInstance().setLoggedIn(true);
            SharedPreferences preferences = PrefsUtil.getPreferences(activity);
            PrefsUtil.saveAccount(preferences, username, password, true, true);
            PrefsUtil.saveLoginState(preferences, true);
            NewWodeActivity.needsRefresh = true;
            Handler handler = AppApplication.getInstance().getUpdateHandler();
            if (handler != null) {
                handler.sendEmptyMessage(2022);
            }
            // Non-interactive logins, such as the automatic one, leave the calling activity open.
            if (interactive) {
                activity.finish();
            }
        } catch (Exception e) {
            // Any exception in this path, including one thrown by handleLoginResult, ends as
            // login_failed.
            e.printStackTrace();
            showMessage(null);
        }
    }

    @Override
    public void onFailure(String error) {
        // Transport failures change no state and stay silent unless interactive.
        if (interactive) {
            Toast.makeText(activity, R.string.network_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void showMessage(String message) {
        // Every toast in this class comes from here or from onFailure, so non-interactive runs
        // never show one.
        if (!interactive) {
            return;
        }
        if (message == null || message.length() == 0) {
            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
