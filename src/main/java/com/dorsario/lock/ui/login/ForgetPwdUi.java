/*
 * Resets a forgotten password using an SMS verification code. The get-code button checks the phone
 * number and asks SmsCodeSender to send a code, while a TimeButton runs a 60-second countdown. An
 * SMS broadcast receiver is registered in onResume and removed in onPause, and it passes messages
 * to SmsHandler. Submitting validates the three fields, encodes the new password, and posts the
 * phone, password, code and a fixed country code to the ForgetPwd endpoint, with ForgetPwdCallback
 * handling the reply.
 */
package com.dorsario.lock.ui.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.service.SmsCodeSender;
import com.dorsario.lock.util.PasswordEncoder;
import com.dorsario.lock.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdUi extends BaseActivity implements View.OnClickListener {

	private AutoCompleteTextView accountInput;
	private EditText passwordInput;
	EditText codeInput;
	private BroadcastReceiver smsReceiver;
	private IntentFilter smsFilter;
	Handler smsHandler;
	String phoneNumber;
	TimeButton countdownButton;
	// six digits not adjacent to other digits
	private String smsCodePattern = "(?<!\\d)\\d{6}(?!\\d)";

	private void submitForgetPwd(String phone, String newPwd, String smsCode) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("loginname", phone);
		paramMap.put("password", newPwd);
		paramMap.put("vailcode", smsCode);
		paramMap.put("countrycode", "86");
		RequestParams extraParams = new RequestParams();
		extraParams.addBodyParameter("loginname", phone);
		extraParams.addBodyParameter("password", newPwd);
		extraParams.addBodyParameter("vailcode", smsCode);
		extraParams.addBodyParameter("countrycode", "86");

		extraParams = ParamsBuilder.build(getBaseContext(), paramMap, extraParams);
		new HttpClient(this).request("https://api.doorlock.example/UserInfo/ForgetPwd", extraParams,
				new ForgetPwdCallback(this));
	}

	/**
	 * Returns the first run of exactly six digits in the message, or null when the message is
	 * empty or has no such run. For example, "code 123456, valid 5 min" gives "123456". A run of
	 * seven digits gives no match, because the lookarounds reject any six digits that sit next to
	 * another digit.
	 */
	String extractSixDigitCode(String message) {
		String mockCode = null;
		if (!TextUtils.isEmpty(message)) {
			Pattern pattern = Pattern.compile(smsCodePattern);
			Matcher matcher = pattern.matcher(message);
			if (matcher.find()) {
				mockCode = matcher.group();
			}
		}
		return mockCode;
	}
	
	
	@SuppressLint("HandlerLeak") 
	private void registerSmsReceiver () {
		smsHandler = new SmsHandler(this);
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new SmsReceiver(smsHandler);
		registerReceiver(smsReceiver, smsFilter);
	}
	

	/**
	 * The empty checks run phone, password, code in order and report only the first missing field.
	 * The password then needs at least 6 characters, with no upper bound checked here.
	 */
	private void validateForm() {
		String phone = accountInput.getText().toString();
		String pwd = passwordInput.getText().toString();
		String code = codeInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.find_input_phone);
			return;
		} else if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.new_pwd_input_hint);
			return;
		} else if (TextUtils.isEmpty(code)) {
			showToast(R.string.new_input_valify_code);
			return;
		}
		
		if (pwd.length() < 6) {
			showToast(R.string.invalid_pwd);
			return;
		}
		pwd = PasswordEncoder.encode(pwd);
		submitForgetPwd(phone, pwd, code);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			validateForm();
			break;
		case R.id.btn_get_sms_code:
			// A code is requested only when StringUtil.isMobileNumber accepts the number;
			// otherwise a toast asks for a valid phone number.
			String phone = accountInput.getText().toString();
			if (StringUtil.isMobileNumber(phone)) {
				SmsCodeSender csender = new SmsCodeSender(this, new VerifyCodeCallback(this));
				csender.send(phone);
			} else {
				Toast.makeText(this, R.string.regist_phone_num_check,
						Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		accountInput = (AutoCompleteTextView) findViewById(R.id.account_input);
		passwordInput = (EditText) findViewById(R.id.pwd_input);
		setTitle2(R.string.login_forget);
		codeInput = (EditText) findViewById(R.id.code);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		countdownButton = (TimeButton) findViewById(R.id.btn_get_sms_code);
		// Paired with saveState in onDestroy, so the countdown state carries across the activity
		// being recreated.
		countdownButton.restoreState(savedInstanceState);
		
		countdownButton.setRunningText(getString(R.string.regist_verificationing)).setIdleText(getString(R.string.regist_get_authcode)).setDuration(60000L);
		countdownButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		countdownButton.saveState();
		super.onDestroy();
		// onPause has normally unregistered the receiver already, and unregisterReceiver throws
		// when a receiver is not registered, so the exception is caught and logged here.
		try {
			unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registerSmsReceiver in onResume, so the receiver listens only while the
		// activity is in the foreground.
		unregisterReceiver(smsReceiver);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
	}
	
	@Override
	public void onResume () {
		super.onResume();
		registerSmsReceiver();
	}
}
