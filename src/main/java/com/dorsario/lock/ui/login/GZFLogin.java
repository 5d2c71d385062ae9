/*
 * Admin login screen that sends an account, password and village code to the PublicHousing login
 * endpoint. onAction handles the submit button: it reads the three fields into members and calls
 * login. login does one of three things: offers network settings through ConfirmDialog when
 * offline, posts the request with LoginCallback handling the response, or shows a toast when a
 * field is missing. onCreate stores the "what" intent extra in loginFrom.
 */
package com.dorsario.lock.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.GZFUserInfo;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.network.NetworkUtil;
import com.dorsario.lock.view.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

public class GZFLogin extends BaseActivity {

    private EditText accountInput;

    private EditText passwordInput;

    private EditText villageInput;

    private String account;

    private String password;

    private String villageCode;

    private int loginFrom = 0;

    GZFUserInfo userInfo;

    /**
     * 初始化控件
     */
    private void initViews() {
        accountInput = (EditText) findViewById(R.id.gzf_img_patient_info);
        passwordInput = (EditText) findViewById(R.id.gzf_login_pass);
        villageInput = (EditText) findViewById(R.id.gzf_login_village);
    }

    /**
     * Takes its own Context argument rather than using the activity. ifAllowdialog both gates the
     * offline dialog and is passed on to HttpClient and LoginCallback. With no network and
     * ifAllowdialog false, the offline branch is skipped and the request is still attempted if all
     * fields are filled.
     */
    public void login(final Context context, String account,
        String password, String villageCode, boolean ifAllowdialog) {
        if (!NetworkUtil.isNetworkAvailable(context) && ifAllowdialog) {
            ConfirmDialog.show(
                context,
                context.getString(R.string.login_extra_content),
                context.getString(R.string.login_set_network_warning),
                context.getString(R.string.login_to_setting),
                context.getString(R.string.cancel_login), new LoginDialogListener(
                    this, context));
        } else if (account != null && !account.equals("") && password != null
            && !password.equals("") && villageCode != null
            && !villageCode.equals("")) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("loginname", account);
            paramMap.put("password", password);
            paramMap.put("villagecode", villageCode);

            RequestParams extraParams = new RequestParams();
            extraParams.addBodyParameter("loginname", account);
            extraParams.addBodyParameter("password", password);
            extraParams.addBodyParameter("villagecode", villageCode);
            extraParams = ParamsBuilder.build(context, paramMap, extraParams);
            new HttpClient(context, ifAllowdialog).request(
                "https://api.doorlock.example/PublicHousing/Login", extraParams,
                new LoginCallback(this, context, villageCode,
                    password, ifAllowdialog));
        } else {
            // Reached when any of the three values is null or empty.
            Toast.makeText(context, "请输入正确信息！", Toast.LENGTH_LONG).show();
        }
    }

    public void onAction(android.view.View view) {
        switch (view.getId()) {
            case R.id.gzf_btn_submit:
                account = accountInput.getText().toString();
                password = passwordInput.getText().toString();
                villageCode = villageInput.getText().toString();
                // Passes true so that an offline device shows the settings dialog; the keyboard is
                // hidden after login has been called.
                login(this,account, password, villageCode, true);
                hideKeyboard(villageInput);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_gzf);
        setTitle3("管理员登录");
        // loginFrom stays 0 when the launching intent has no "what" extra.
        loginFrom = getIntent().getIntExtra("what",0);
        initViews();

    }

}
