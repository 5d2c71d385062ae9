/*
 * Lets the user move the account to a new phone number. The password typed in is encoded and
 * compared with the stored value before a code is requested, and the number must be at least 11
 * characters when the country code is 86. A registered SMS receiver passes incoming messages to a
 * handler, and extractVerifyCode can pull a six-digit code out of message text. The final submit
 * checks that all fields are filled and keeps the new number in a field. The countdown state of
 * the send button is restored in onCreate and saved in onDestroy.
 */
package com.dorsario.lock.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.ui.login.SmsReceiver;
import com.dorsario.lock.ui.login.TimeButton;
import com.dorsario.lock.util.PasswordEncoder;
import com.dorsario.lock.util.PrefsUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改手机号
 *
 */
public class UpdatePhoneActivity extends BaseActivity {

	private EditText pwdEdit;
	private EditText phoneEdit;
	EditText codeEdit;
	TextView countryText;
	/**
	 * Starts as 86; both the send and submit paths use it for the length check and send it with
	 * the request.
	 */
	String countryCode = "86";
	TimeButton sendCodeButton;
	// 监听验证码短信广播
	private BroadcastReceiver smsReceiver;
	/**
	 * Matches a run of exactly six digits not touching another digit, so "code 123456." gives
	 * "123456" while "1234567" gives no match.
	 */
	private final String codePattern = "(?<!\\d)\\d{6}(?!\\d)";
	// 新的手机号码
	String newPhone;

	/**
	 * Returns the first such code, or null for null, empty or code-free text.
	 */
	String extractVerifyCode(String message) {
		if (!TextUtils.isEmpty(message)) {
			Pattern p = Pattern.compile(codePattern);
			Matcher matcher = p.matcher(message);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}

	/**
	 * 注册短信广播
	 */
	private void registerSmsReceiver() {
		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Integer.MAX_VALUE gives this receiver the highest priority among ordered receivers of
		// the SMS broadcast.
		receiverFilter.setPriority(Integer.MAX_VALUE);
		// handler is a field initialiser, so it is already set when onCreate reaches this call.
		smsReceiver = new SmsReceiver(handler);
		registerReceiver(smsReceiver, receiverFilter);
	}

	/**
	 * Four country choices; CountryPickListener gets this activity to act on the pick.
	 */
	private void showCountryDialog() {
		String[] items = { getResources().getString(R.string.china),
				getResources().getString(R.string.taiwan),
				getResources().getString(R.string.hongkong),
				getResources().getString(R.string.america) };
		ChoiceDialog optionsDialog = new ChoiceDialog(this);
		optionsDialog.setItems(items);
		optionsDialog.setOnItemClickListener(new CountryPickListener(this));
		optionsDialog.show();// 显示对话框
	}

	Handler handler = new PhoneHandler(this);

	/**
	 * 验证密码,发送验证码
	 */
	private void verifyPasswordAndSendCode() {
		String pwdStr = pwdEdit.getText().toString().trim();
		// A missing stored password reads as "", so the comparison below can only pass once a
		// password has been saved.
		String oldp =  PrefsUtil.getPreferences(this).getString("key_pwd", "");
		// 假如密码为空,不进行下一步
		if (TextUtils.isEmpty(pwdStr)) {
			showToast(R.string.sms_pwd_not_null);
			return;
		} else {
			// The stored value is the encoded form, so the input must be encoded the same way
			// before comparing.
			pwdStr = PasswordEncoder.encode(pwdStr);
			if (!oldp.equals(pwdStr)) {
				showToast(R.string.sms_pwd_wrong);
				return;
			} else {

				String phone = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					showToast(R.string.sms_phone_not_null);
					return;
				}
				// Only the minimum length of a mainland number (country code 86) is checked. Longer
				// input and non-digit characters pass through to the request unchanged.
				if ("86".equals(countryCode) && phone.length() < 11) {
					showToast(R.string.sms_code_exception);
					return;
				}
				// Reached only after the password matches and the number passes its checks.
				PhoneCodeTask codeTask = new PhoneCodeTask(this, this);
				codeTask.sendCode(phone, countryCode);
			}
		}

	}

	/**
	 * 更換手機號
	 */
	private void updatePhone() {
		// Unlike the send path, the password is only checked for emptiness here and is submitted
		// as typed, not encoded.
		String pwdStr = pwdEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String verifyCode = codeEdit.getText().toString().trim();
		// 假如密码为空,不进行下一步
		if (TextUtils.isEmpty(pwdStr)) {
			showToast(R.string.pwd_empty);
			return;
		}
		
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.sms_phone_not_null);
			return;
		}
		
		if ("86".equals(countryCode) && phone.length() < 11) {
			showToast(R.string.sms_code_exception);
			return;
		}
		
		if (TextUtils.isEmpty(verifyCode)) {
			showToast(R.string.sms_code_not_null);
			return;
		}
		// Kept in a field so the number outlives this call after the task is submitted.
		newPhone = phone;
		UpdatePhoneTask updatePhoneTask = new UpdatePhoneTask(this, this);
		updatePhoneTask.submit(phone, pwdStr, verifyCode, countryCode);
	}

	/**
	 * One entry point for the three buttons, chosen by view id.
	 */
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.btn_send_code:
			verifyPasswordAndSendCode();
			break;
		case R.id.txt_country:
			showCountryDialog();
			break;
		case R.id.btn_renphone:
			updatePhone();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatephone);

		setTitle2(R.string.bind_newphone);

		pwdEdit = (EditText) findViewById(R.id.edit_pwd);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		countryText = (TextView) findViewById(R.id.txt_country);
		// savedInstanceState is null on a first start; the button receives it as given.
		sendCodeButton = (TimeButton) findViewById(R.id.btn_send_code);
		// 记住倒计时的按钮发送验证码的状态
		sendCodeButton.restoreState(savedInstanceState);

		// A 60000 ms duration gives a 60-second wait before another code can be requested.
		sendCodeButton.setRunningText(getString(R.string.loosekey_resend))
				.setIdleText(getString(R.string.loosekey_get_auth_btn))
				.setDuration(60000);
		// 注册短信接收成功的广播
		registerSmsReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 保存当前的按钮倒计时时间
		sendCodeButton.saveState();
		// Unregistering can throw, and the exception is caught and printed so the rest of teardown
		// is not interrupted.
		try {
			unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
