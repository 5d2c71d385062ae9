/*
 * Lets a logged-in user change their password. onCreate caps both fields at 18 characters, and a
 * tap on the submit button runs validateAndSubmit. That method checks the fields for emptiness and
 * length, encodes both passwords with PasswordEncoder, and hands them to submitPasswordChange for
 * the UpdatePassword request. ChangePasswordCallback handles the reply and also receives the
 * encoded new password.
 */
package com.dorsario.lock.ui.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.util.PasswordEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 */
public class ChangePwdUi extends BaseActivity implements View.OnClickListener {

	private EditText originalPwdInput;
	private EditText newPwdInput;

	/**
	 * Sends the already-encoded passwords together with the logged-in user's id. The same three
	 * values go into both a map and body parameters, and the params returned by
	 * ParamsBuilder.build are what the HTTP request posts.
	 */
	private void submitPasswordChange(String originalPwd, String newPwd) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("originalpassword", originalPwd);
		paramMap.put("nowpassword", newPwd);
		paramMap.put("userid", AppApplication.getInstance().getLoginUserId());

		RequestParams extraParams = new RequestParams();
		extraParams.addBodyParameter("originalpassword", originalPwd);
		extraParams.addBodyParameter("nowpassword", newPwd);
		extraParams.addBodyParameter("userid", AppApplication.getInstance().getLoginUserId());
		extraParams = ParamsBuilder.build(getBaseContext(), paramMap, extraParams);
		new HttpClient(this).request("https://api.doorlock.example/UserInfo/UpdatePassword", extraParams,
				new ChangePasswordCallback(this, newPwd));
	}

	/**
	 * Checks run in this order and stop at the first failure with a toast: original empty, new
	 * empty, original length, new length. For example, a 5-character original fails its length
	 * check even when the new password is also wrong, so only the first problem is reported.
	 */
	private void validateAndSubmit() {
		String originalPwd = originalPwdInput.getText().toString();
		String newPwd = newPwdInput.getText().toString();
		if (originalPwd == null || originalPwd.equals("")) {
			Toast.makeText(this, R.string.error_original_pwd_empty,
					Toast.LENGTH_LONG).show();
			return;
		}
		if (newPwd == null || newPwd.equals("")) {
			Toast.makeText(this, R.string.new_pwd_input_hint,
					Toast.LENGTH_LONG).show();
			return;
		}
		if (originalPwd.length() < 6 || originalPwd.length() > 18) {
			Toast.makeText(
					this,
					getString(R.string.error_pwd_length_check) + 6 + "-"
							+ 18 + "范围内", Toast.LENGTH_LONG).show();
			return;
		}
		if (newPwd.length() < 6 || newPwd.length() > 18) {
			Toast.makeText(
					this,
					getString(R.string.error_new_pwd_length_check) + 6 + "-"
							+ 18 + "范围内", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Encoding happens only after validation, so the 6–18 limits apply to the plain text the
		// user typed.
		originalPwd = PasswordEncoder.encode(originalPwd);
		newPwd = PasswordEncoder.encode(newPwd);
		submitPasswordChange(originalPwd, newPwd);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			validateAndSubmit();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		originalPwdInput = (EditText) findViewById(R.id.account_input);
		newPwdInput = (EditText) findViewById(R.id.pwd_input);
		setTitle2(R.string.other_change_pwd);
		// The 18-character filter stops typed input from going past the upper bound that
		// validateAndSubmit checks.
		originalPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		newPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
}
