/*
 * Collects a mobile number, SMS code and password and registers the account over HTTP; in bind
 * mode it instead fetches WeChat profile data with a token passed in the intent. onClick routes
 * taps: the code button sends an SMS through SmsCodeSender, and the next button runs
 * submitRegistration, which validates input in a fixed order and then calls registerUser or
 * fetchWechatUserInfo. handleLoginResponse turns a response string into a stored, logged-in user
 * and closes the screen. An SMS handler and receiver are created in onResume and removed in
 * onPause, and the countdown state of the code button outlives this activity through TimeButton.
 */
package com.dorsario.lock.ui.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.LoadUrlActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.d.BannerController;
import com.dorsario.lock.service.SmsCodeSender;
import com.dorsario.lock.util.PasswordEncoder;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.util.StringUtil;
import com.dorsario.lock.wxapi.WechatToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegisterUi extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    
    private EditText phoneEdit;
    private EditText passwordEdit;
    
    /**
     * Read from the phone field at the start of every onClick, so both the code request and
     * submitRegistration see the current text.
     */
    String phone = null;
    String password = null;
    
    /**
     * Filled by submitRegistration just before it is validated, as is password.
     */
    EditText codeEdit;
    String code = null;
    
    /**
     * Class objects taken from the launching intent's extras in onCreate; null when those extras
     * are absent.
     */
    public Class enterUiClass;
    public Class enter2UiClass;
    
    private CheckBox agreeCheckBox;
    
    /**
     * Set only when the intent's isBind extra is true; submitRegistration then reads its access
     * token and open id instead of calling registerUser.
     */
    WechatToken wechatToken;
    private boolean isBind = false;
    
    /**
     * Countdown button for requesting the SMS code; its remaining time is saved in onDestroy and
     * restored in onCreate of the next instance.
     */
    TimeButton codeButton;
    
    /**
     * Created anew by registerSmsReceiver on every onResume and unregistered in onPause, so it
     * listens only while the screen is in the foreground.
     */
    private BroadcastReceiver smsReceiver;
    private IntentFilter smsFilter;
    
    String cachedValue;
    
    Handler smsHandler;
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
        
    }
    
    /**
     * Bind-mode path: shows a loading dialog and requests the profile for the given token and open
     * id with a GET whose timeout is 30000 ms; WechatUserInfoCallback receives the result.
     */
    private void fetchWechatUserInfo(String accessToken, String openid) {
        
        showLoadingDialog(R.string.get_account_info);
        
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" 
                + accessToken + "&openid=" + openid;
        
        com.lidroid.xutils.HttpUtils util = new com.lidroid.xutils.HttpUtils(30000);
        
        util.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url, new WechatUserInfoCallback(this));
    }
    
    private void registerUser(String phone, String password, String validCode) {
        
        // The same five fields go into this map and into the body parameters; the params returned
        // by ParamsBuilder.build replace the local ones, so the request posts whatever build
        // produces from both.
        Map<String, Object> sourceParams = new HashMap();
        sourceParams.put("loginname", phone);
        sourceParams.put("password", password);
        sourceParams.put("vailcode", validCode);
        sourceParams.put("countrycode", "86");
        // The leading empty string forces string concatenation, so device id and Bluetooth address
        // are joined as text even if either is null, which then appears as "null".
        sourceParams.put("equipmentId", "" + AppApplication.deviceId
                + AppApplication.bluetoothAddress);
        
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("loginname", phone);
        params.addBodyParameter("password", password);
        params.addBodyParameter("vailcode", validCode);
        params.addBodyParameter("countrycode", "86");
        params.addBodyParameter("equipmentId", "" + AppApplication.deviceId
                + AppApplication.bluetoothAddress);

        params = ParamsBuilder.build(getBaseContext(), sourceParams, params);
        
        // 注册
        HttpClient client = new HttpClient(this);
        
        // The password arriving here was already encoded by submitRegistration, and
        // RegisterResponseCallback is given that encoded value with the phone.
        client.request("https://api.lockapp.example/UserInfo/Register", 
                params, new RegisterResponseCallback(this, phone, password));
    }
     
    /**
     * Refresh flags are raised before parsing, so they are set even when UserInfo.parse returns
     * null; in that case nothing else happens and the screen stays open.
     */
    final void handleLoginResponse(String response, String phone, String password) {
        
        NewWodeActivity.needsRefresh = true;
        BannerController.needsRefresh = true;
        // 注册成功，登录成功（登录用户信息）
        final UserInfo userInfo = UserInfo.parse(response);

        if (userInfo != null) {
            // 存储用户信息
            AppApplication.getInstance().setUserInfo(userInfo);
            AppApplication.getInstance().setLoggedIn(true);

            SharedPreferences settings = PrefsUtil
                    .getPreferences(RegisterUi.this);
            // Both flags are saved as true and auto-login plus remember-password are switched on,
            // so the stored account is marked for automatic login.
            PrefsUtil.saveAccount(settings, phone, password, true,
                    true);

            PrefsUtil.setAutoLogin(settings, true);
            PrefsUtil.setRememberPassword(settings, true);
            
            // 注册Jpush别名
            setJPushAlias(userInfo.getToken());
            
            // 通知主页面的Handler
            AppApplication.getInstance().getMainHandler().sendEmptyMessage(
                    2022);
            
            // Result code 11 tells the login screen that opened registration to close too.
            setResult(11);
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        
        phone = phoneEdit.getText().toString();
        
        switch (v.getId()) {
            
        // Requesting a code needs only a valid mobile number; SmsSendCallback handles the send
        // result.
        case R.id.tv_get_code_register:

            if (!StringUtil.isMobileNumber(phone)) {
                showToast(R.string.tip_error_invalid_phone);
                return;
            }

            new SmsCodeSender(this, new SmsSendCallback(this)).send(phone);
            break;
            
        case R.id.img_btn_next_register:
            
            submitRegistration();
            
            break;

        // Opens the agreement page bundled in the app assets, titled with the same string as the
        // link.
        case R.id.txt_welcome_service_agreement:
            
            Intent i = new Intent(RegisterUi.this, LoadUrlActivity.class);
            i.putExtra("title", getString(R.string.txt_welcome_service_agreement));
            i.putExtra("url", "file:///android_asset/xieyi/DisclaimerTsl.html");
            
            startActivity(i);

            break;
        }

    }
    
    /**
     * The user token is used both as the JPush alias and as the only tag.
     */
    private void setJPushAlias(String token) {
        
        Set<String> tags = new HashSet();
        tags.add(token);
        
        JPushInterface.setAliasAndTags(this, token, tags, 
                new JPushAliasCallback(this, token));
    }
    
    /**
     * Returns the first run of exactly six digits with no digit on either side, or null for null
     * or empty text or no match; "code 482913, valid 5 minutes" gives 482913, while a seven-digit
     * run gives null.
     */
    private String getSmsCode(String message) {
        
        String code = null;
        
        if (!TextUtils.isEmpty(message)) {
            
            Pattern p = Pattern.compile(verificationCodePattern);
            Matcher m = p.matcher(message);
        
            if (m.find()) {
                code = m.group();
            }
        }
        
        return code;
    }
    
    /**
     * The lookbehind and lookahead reject a six-digit window inside a longer number.
     */
    private String verificationCodePattern = "(?<!\\d)\\d{6}(?!\\d)";

    @Override
    protected void onPause() {
        super.onPause();
        
        // Pairs with registerSmsReceiver in onResume, so each fresh receiver is removed before the
        // next resume creates another; the keyboard is then hidden using the password field's
        // window token.
        unregisterReceiver(smsReceiver);
        
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(passwordEdit.getWindowToken(),
                0);
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.usercenter_ui_register);

        findViewById(R.id.img_btn_next_register).setOnClickListener(this);
        
        // Defaults to false, so only an explicit extra switches submission to the WeChat path.
        isBind = getIntent().getBooleanExtra("isBind", false);
        
        if (isBind) {
            wechatToken = (WechatToken) getIntent().getSerializableExtra("wechat_token");
        }

        setTitle2(R.string.txt_register);

        agreeCheckBox = ((CheckBox) findViewById(R.id.cb_agreement_register));
        phoneEdit = (EditText) findViewById(R.id.et_account_register);
        passwordEdit = (EditText) findViewById(R.id.et_password_register);
        codeEdit = (EditText) findViewById(R.id.et_code_activity_register);

        findViewById(R.id.txt_welcome_service_agreement).setOnClickListener(this);

        codeButton = (TimeButton) findViewById(R.id.tv_get_code_register);
        // Restores a countdown left by an earlier instance, so a code requested moments ago keeps
        // the button disabled.
        codeButton.restoreState(savedInstanceState);
        // A 60000 ms duration means sixty one-second ticks; setIdleText also writes the idle text
        // onto the button at once.
        codeButton.setRunningText(getString(R.string.re_send)).setIdleText(getString(R.string.send_code)).setDuration(60000);
        // Goes to TimeButton's override, which keeps this activity as a delegate instead of
        // replacing the button's own click handling.
        codeButton.setOnClickListener(this);

        enterUiClass = (Class) getIntent().getSerializableExtra("enter_ui_name");
        enter2UiClass = (Class) getIntent().getSerializableExtra("enter_2ui_name");

    }

    @SuppressLint("HandlerLeak")
    private void registerSmsReceiver() {
        
        // Message 1 carries text in obj; the code field is filled only when getSmsCode finds six
        // digits and StringUtil.isVerifyCode also accepts them, so other messages change nothing.
        smsHandler = new Handler() {
            public void handleMessage(Message msg) {

                int msgId = msg.what;
                String str = null;

                switch (msgId) {
                case 1:
                    // 获取验证码
                    str = getSmsCode((String) msg.obj);

                    if (str != null) {
                        if (StringUtil.isVerifyCode(str)) {
                            codeEdit.setText(str);
                        }
                    }

                    break;
                }
            }
        };

        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Maximum integer priority asks to receive the ordered SMS broadcast ahead of
        // lower-priority receivers.
        smsFilter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new SmsReceiver(smsHandler);

        registerReceiver(smsReceiver, smsFilter);
    }
    
    /**
     * Checks run in order and the first failure shows its toast and returns: valid number,
     * non-empty code, agreement ticked, non-empty password, then at least 6 characters, so a
     * 5-character password is reported only after the rest pass.
     */
    private void submitRegistration() {
        
        if (!StringUtil.isMobileNumber(phone)) {
            showToast(R.string.tip_error_invalid_phone);
            return;
        }

        code = codeEdit.getText().toString();

        if (StringUtil.isEmpty(code)) {
            showToast(R.string.tip_error_no_verify_code);
            return;
        }

        if (!agreeCheckBox.isChecked()) {
            showToast(R.string.tip_error_no_agree_service_condition);
            return;
        }

        password = passwordEdit.getText().toString();

        if (StringUtil.isEmpty(password)) {
            Toast.makeText(this, R.string.tip_error_no_password, Toast.LENGTH_LONG).show();
            return;
        }

        if (password.length() < 6) {
            showToast(R.string.tip_error_password_too_short);
            return;
        }

        // In bind mode the entered code and password are not passed on here; only the WeChat token
        // starts fetchWechatUserInfo.
        if (isBind) {
            fetchWechatUserInfo(wechatToken.getAccessToken(), wechatToken.getOpenId());

            return;
        }

        // Only the encoded password leaves the activity.
        registerUser(phone, PasswordEncoder.encode(password), code);
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so the remaining time and save time reach the app-wide map
        // and the timer is cancelled.
        codeButton.saveState();
        
        super.onDestroy();
        
        // Any exception from unregistering is printed and ignored so teardown completes.
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The switch view opens LoginUi without finishing this screen; other views do nothing.
     */
    public void onAction(View v) {
        
        switch (v.getId()) {
        case R.id.txt_ui_change:
            this.startActivity(new Intent(this, LoginUi.class));
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Registering here mirrors the unregister in onPause.
        registerSmsReceiver();
    }
}
