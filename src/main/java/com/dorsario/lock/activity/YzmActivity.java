/*
 * Collects a code for a phone number and submits phone, password and code to ValiLoginTask with
 * "UserInfo/ValiLogin". Phone and password normally arrive as intent extras. In bind mode the
 * screen shows its own phone and password fields and reads them when a code is requested. The code
 * button's countdown state is restored in onCreate and saved in onDestroy.
 */
package com.dorsario.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.ui.login.TimeButton;
import com.dorsario.lock.ui.login.ValiLoginTask;
import com.dorsario.lock.util.PasswordEncoder;

public class YzmActivity extends BaseActivity implements View.OnClickListener {

    TimeButton countdownButton;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private EditText codeEdit;
    private Intent intent;
    private String phone;
    private String pwd;
    private String code;
    /**
     * Set from the isBind extra in onCreate. phoneEdit and pwdEdit are bound only when it is true,
     * and they are read only behind this flag.
     */
    private boolean isBind = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_yzm_btn:
                // In bind mode, phone and pwd are taken from the fields only at this point, so a
                // code must be requested before next_btn sees a password.
                if (isBind) {
                    phone = phoneEdit.getText().toString().trim();
                    pwd = pwdEdit.getText().toString().trim();
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.hint_phone);
                    return;
                }
                new SendCodeTask(YzmActivity.this, this).send(phone);
                break;
            case R.id.next_btn:
                code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.hint_input_yzm);
                    return;
                }
                // In bind mode, pressing next without first requesting a code leaves pwd null and
                // shows hint_pwd4.
                if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.hint_pwd4);
                    return;
                }
                String sendPwd = pwd;
                // Only a password typed on this screen is encoded. A pwd from the intent extra is
                // sent as received.
                if (isBind)
                    sendPwd = PasswordEncoder.encode(pwd);
                ValiLoginTask task = new ValiLoginTask(YzmActivity.this, "UserInfo/ValiLogin", true, true);
                task.validate(phone, sendPwd, code);
                hideKeyboard(codeEdit);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code);
        setTitle2(R.string.hint_input_yzm);
        intent = getIntent();
        phone = intent.getStringExtra("phone");
        pwd = intent.getStringExtra("pwd");
        countdownButton = (TimeButton) findViewById(R.id.get_yzm_btn);
        // Restores the countdown before its texts and its 60 * 1000 = 60000 ms duration are
        // configured.
        countdownButton.restoreState(savedInstanceState);
        countdownButton.setRunningText(getString(R.string.again_get_yzm)).setIdleText(getString(R.string.get_yzm)).setDuration(60 * 1000L);
        countdownButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        findViewById(R.id.next_btn).setOnClickListener(this);
        isBind = intent.getBooleanExtra("isBind", false);
        if (isBind) {
            findViewById(R.id.bind_phone_et).setVisibility(View.VISIBLE);
            findViewById(R.id.bind_pwd_et).setVisibility(View.VISIBLE);
            phoneEdit = (EditText) findViewById(R.id.phone_edit);
            pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        }
    }

    @Override
    protected void onDestroy() {
        countdownButton.saveState();
        super.onDestroy();
    }
}
