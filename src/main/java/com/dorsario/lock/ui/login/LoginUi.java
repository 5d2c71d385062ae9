/*
 * Phone-and-password login screen that can also start WeChat authorization. A login tap checks the
 * phone format and a 6–18 character password. It then either fetches WeChat user info with a token
 * passed in the intent (bind mode) or runs ValiLoginTask with the encoded password.
 * handleLoginResult stores the parsed user in AppApplication and preferences and closes the
 * screen. onCreate also reacts to a re-login cause extra and prefills the last saved username.
 */
package com.dorsario.lock.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.util.PasswordEncoder;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.util.StringUtil;
import com.dorsario.lock.view.ConfirmDialog;
import com.dorsario.lock.wxapi.WechatToken;

/**
 * 登陆界面
 *
 */
public class LoginUi extends BaseActivity implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;

    WechatToken wechatToken;

    String username = null;
    String password = null;
    private boolean isBind = false;
    private IWXAPI wxApi;

    /**
     * Shows a loading dialog, then sends a GET to the WeChat userinfo API with a 30-second
     * timeout; WechatLoginUserInfoCallback receives the response.
     */
    private void fetchWechatUserInfo(String token, String openId) {
        showLoadingDialog(R.string.login_fetching_wechat);
        String requestUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;
        HttpUtils h = new HttpUtils(30000);
        h.send(HttpRequest.HttpMethod.GET, requestUrl, new WechatLoginUserInfoCallback(this));
    }

    /**
     * Does nothing when UserInfo.parse returns null, so the screen stays open. On success it marks
     * the app logged in and saves the account with both flags true. It also saves the login state
     * and auto-login, sends message 2022 to the update handler if one is set, and finishes.
     */
    final void handleLoginResult(String result, final String username, String password) {

        UserInfo info = UserInfo.parse(result);
        if (info != null) {
            AppApplication.getInstance().setUserInfo(info);
            AppApplication.getInstance().setLoggedIn(true);
            SharedPreferences preferences = PrefsUtil.getPreferences(this);
            PrefsUtil.saveAccount(preferences, username, password, true, true);
            PrefsUtil.saveLoginState(preferences, true);
            PrefsUtil.setAutoLogin(preferences, true);
            if (AppApplication.getInstance().getUpdateHandler() != null)
                AppApplication.getInstance().getUpdateHandler().sendEmptyMessage(2022);
            finish();
        }
    }

    /**
     * The API object is created once and then reused. If the WeChat app is not installed, only a
     * toast appears. Otherwise an authorization request with scope snsapi_userinfo is sent and
     * this activity finishes right away.
     */
    private void startWechatAuth() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }

        if (!wxApi.isWXAppInstalled()) {
            showToast(R.string.login_install_wx_first);
        } else {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "lockapp";
            wxApi.sendReq(req);
            finish();
        }
    }

    /**
     * Uses wechatToken from the launching intent; the only caller is the bind-mode branch of the
     * login click.
     */
    private void loginWithWechatToken() {
        fetchWechatUserInfo(wechatToken.getAccessToken(), wechatToken.getOpenId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so any child activity that
        // returns 11 closes the login screen.
        if (resultCode == 11) {
            finish();
        }
    }

    @Override
    public void onBackAction(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
			username = accountInput.getText().toString();
			password = passwordInput.getText().toString();
			// The phone is checked before the password. For example, a valid phone with a
			// 5-character password shows the password hint, while an invalid phone shows the
			// phone-check toast without looking at the password.
			if (!TextUtils.isEmpty(username) && StringUtil.isMobileNumber(username)) {
				if (!TextUtils.isEmpty(password) && password.length() >= 6
						&& password.length() <= 18) {
					// In bind mode the typed credentials are still validated, but the request uses
					// only the WeChat token.
					if (isBind) {
						loginWithWechatToken();
					} else {
						// The password is encoded before ValiLoginTask sends it; the password
						// field keeps the raw text.
						new ValiLoginTask(LoginUi.this,
								"UserInfo/Login", true, true)
								.login(username,
										PasswordEncoder.encode(password), null);
					}

				} else {
					showToast(R.string.login_input_pwd_hint);
				}
			} else {
				showToast(R.string.regist_phone_num_check);
			}

            break;
            case R.id.wechat_login:
                startWechatAuth();
                break;
            case R.id.forget:
                startActivity(new Intent(this, ForgetPwdUi.class));
                break;

            case R.id.btn_cancel:
                finish();
                break;

            case R.id.go_register:
                startActivityForResult(new Intent(this, RegisterUi.class),
                        11);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setTitle2(R.string.login_title);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.go_register).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.zju_login).setVisibility(View.GONE);
        accountInput = (EditText) findViewById(R.id.account_input);
        passwordInput = (EditText) findViewById(R.id.pwd_input);
        Intent tokenIntent = getIntent();
        // Without the extra, isBind is false; wechatToken is read whether or not bind mode is on.
        isBind = tokenIntent.getBooleanExtra("isBind", false);
        wechatToken = (WechatToken) tokenIntent.getSerializableExtra("wechat_token");
        if (isBind) {
            findViewById(R.id.wechat_login_divider).setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        int cause = intent.getIntExtra("RE_LOGIN", 0);
        // A RE_LOGIN cause of 4001 opens a confirm dialog with separate confirm and cancel
        // listeners.
        if (cause == 4001) {
            ConfirmDialog.showConfirm(LoginUi.this, getString(R.string.login_extra_content),
                    getString(R.string.login_not_yet), new ReloginConfirmListener(this), new ReloginCancelListener(this));

        }
        SharedPreferences preferences = PrefsUtil.getPreferences(this);
        String beforeUname = preferences.getString("key_username", "");
        // Only the username is prefilled; when none is saved, both fields are cleared.
        if (beforeUname != null && !beforeUname.equals("")) {
            accountInput.setText(beforeUname);

        } else {
            accountInput.setText("");
            passwordInput.setText("");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard from the password field's window whenever the screen pauses.
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

    }

}
