/*
 * Screen that links a WeChat login to a phone-number account. It is started with a WXUserinfoBean
 * in its arguments, and the user enters a country code, phone number and password. The login
 * button asks the server whether the number is registered. A registered number fetches the WeChat
 * profile, calls loginBind and passes the result to LoginFragment. Any other answer opens
 * RegisterVerifyFragment. The country code, picked through CountryCodeFragment's result, is stored
 * in preferences and copied into the bean. A login error with status -5 goes to device
 * verification.
 */
package com.dorsario.lock.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.tip.TipUtils;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.R;
import com.dorsario.lock.community.visitor.CountryCodeFragment;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.login.bean.IsBind;
import com.dorsario.lock.login.bean.WXUserinfoBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockServiceApi;
import com.dorsario.lock.util.AppLog;
import com.dorsario.lock.util.CryptoUtils;

import rx.Observable;

public class BindWeiXinFragment extends BaseFragment implements
        TextWatcher, View.OnClickListener {
    private TextView countryCodeView;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;

    private String username;
    /**
     * This default is replaced in onViewCreated by the code stored in preferences.
     */
    private String mCountryCode = "86";
    private String password;
    private String[] countryCodes;
    private String[] countryNames;
    private AppTitleBar titleBar;
    private View titleRightView;
    private WXUserinfoBean wxUserInfo;

    private LockServiceApi userService;
    /**
     * The bean is stored under "extra.key_bean", which onViewCreated and loginWeiXin read back.
     */
    public static void start(Context context, WXUserinfoBean wx) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.key_bean", wx);
        context.startActivity(CommonFragmentActivity.createIntent(context, null, bundle, BindWeiXinFragment.class));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wxlogin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        //设置左边的按钮

        titleBar.setBackgroundColor(0);
        titleBar.setTitle("");
        titleRightView = View.inflate(getActivity(), R.layout.title_bar_txt_right_tip, null);
        TextView tvRight = (TextView) titleRightView.findViewById(R.id.title_bar_tv);
        tvRight.setText(getString(R.string.my_cancel_query));
        tvRight.setTextColor(getResources().getColor(R.color.white));
        // The cancel text sits in the title bar's left slot and closes the hosting activity.
        titleBar.setLeftCustomView(titleRightView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.hideBack();
        mCountryCode = AppPreferences.getCountryCodeBean(getContext()).countryCode;
        countryCodes = getResources().getStringArray(R.array.country_code);
        countryNames = getResources().getStringArray(R.array.country_name);

        countryCodeView = (TextView) view.findViewById(R.id.tv_country_code);
        usernameEdit = (EditText) view.findViewById(R.id.et_username);
        passwordEdit = (EditText) view.findViewById(R.id.et_pwd);

        loginButton = (Button) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        // Stays disabled until afterTextChanged sees a non-empty username and a password of at
        // least 6 characters.
        loginButton.setEnabled(false);
        loginButton.setClickable(false);

        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        countryCodeView.setOnClickListener(this);

        userService = ApiClient.getInstance().getUserApi();

        wxUserInfo = getArguments().getParcelable("extra.key_bean");
        // The country code is copied into the bean so the registration path receives it too.
        wxUserInfo.countryCode = mCountryCode;

        if (!TextUtils.isEmpty(AppPreferences.getUserName(getContext()))) {
            // The text listeners are already attached, so this prefill also runs afterTextChanged.
            usernameEdit.setText(AppPreferences.getUserName(getContext()));
        }
        countryCodeView.setText("+" + mCountryCode);
    }

    private static final int REQUEST_COUNTRY_CODE = 302;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_country_code:
                CountryCodeFragment.launchForResult(this, REQUEST_COUNTRY_CODE);
                break;

            case R.id.btn_login:
                username = usernameEdit.getEditableText().toString();
                password = passwordEdit.getEditableText().toString();

                // Only the username is checked here; password length is enforced through the
                // button's enabled state.
                if (TextUtils.isEmpty(username)) {
                    TipUtils.show(getString(R.string.login_phone_number_not_right),getContext());
                    return;
                }

                // Each of requestBind's callbacks dismisses this progress indicator.
                showWaitingProgress();
                requestBind();
                break;
        }
    }

    private void requestBind() {
        sendRequest(userService.checkBind(mCountryCode, username, password),
                bind -> {
                    dismissProgress();
                    onBindChecked(bind);
                },
                e -> {
                    dismissProgress();
                    defaultRetrofitErrorHandle(e);
                });
    }

    private void onBindChecked(IsBind bean){
        AppLog.e("TAG", bean.registered);
        // registered is compared as the string "true"; any other value, including null, leads to
        // registration.
        if ("true".equals(bean.registered)) {
            loginWeiXin();
        } else{
            // The activity is finished after starting registration, so going back does not return
            // to this screen.
            RegisterVerifyFragment.startWithWeChat(getActivity(), username, 301, wxUserInfo, password);
            getActivity().finish();
        }
    }

    public void loginWeiXin() {
        // This local bean hides the field of the same name and is read again from the arguments.
        WXUserinfoBean wxUserInfo = getArguments().getParcelable("extra.key_bean");
        sendRequest(ApiClient.getInstance().getCommunityApi().getWxUserInfo(wxUserInfo.openid, wxUserInfo.accessToken)
                .flatMap(wxBean -> {
                    WXUserinfoBean bean = wxBean.aPd();
                    // An errcode above 40000 is sent to the error path as a WXException, and
                    // loginBind is not called.
                    if (bean.errcode > 40000) {
                        return Observable.error(new WXException("errcode is:" + bean.errcode + " errmsg is: " + bean.errmsg));
                    }
                    // The password is encrypted with CryptoUtils before it is sent, along with the
                    // WeChat tokens and the JPush registration id.
                    return ApiClient.getInstance().getUserApi()
                            .loginBind(username, CryptoUtils.encryptPassword(password),mCountryCode,bean.nickname,bean.headimgurl,bean.sex.intValue(),wxUserInfo.openid,wxUserInfo.accessToken,wxUserInfo.refreshToken,wxUserInfo.expiresIn,wxUserInfo.scope,1,JPushInterface.getRegistrationID(getContext()));
                }), b -> {
            LoginFragment.handleLoginSuccess(BindWeiXinFragment.this, b);
            getActivity().finish();
        }, e -> {
            if (e instanceof WXException) {
                dismissProgress();
            } else {
                dismissProgress();
            }
            handleLoginError(e);
        });
    }
    private void handleLoginError(Throwable error){
        // Status -5 opens LoginVerifyDeviceFragment with the entered credentials and closes this
        // screen; every other error goes to the default handler.
        dismissProgress();
        // status -5: login from a new device needs verification
        if (error instanceof TaskException
                && ((TaskException) error).status == -5) {
            LoginVerifyDeviceFragment.startWithRequestCode(getContext(), username, password,
                    mCountryCode, "3", "11");
           getActivity().finish();
        } else {
            super.defaultRetrofitErrorHandle(error);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        password = passwordEdit.getEditableText().toString();
        username = usernameEdit.getEditableText().toString();
        loginButton.setEnabled(!TextUtils.isEmpty(username) && password.length() > 5);
        loginButton.setClickable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A chosen country updates the label, the field and the
        // bean, and is saved so that the next visit starts with it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COUNTRY_CODE:
                    CountryCodeBean bean = data.getParcelableExtra("country.bean");
                    countryCodeView.setText("+" + bean.countryCode);
                    mCountryCode=bean.countryCode;
                    wxUserInfo.countryCode = mCountryCode;
                    AppPreferences.setCountryCode(getContext(),bean);
                    break;
                default:
                    break;
            }
        }
    }

}
