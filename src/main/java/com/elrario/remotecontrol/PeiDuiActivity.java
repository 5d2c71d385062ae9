/*
 * Pairing screen for one Bluetooth device. start passes the device and a password through static
 * fields, and onCreate closes the screen at once if no device was set. The user types a
 * six-character code and may add a six-character confirmation code. pair refuses a MAC address
 * that the repository already holds, then sends a pair command with request type 80 through the
 * shared telecontrol service. onResume makes sure that service exists and points it at this
 * screen's handler, so replies arrive here.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.widget.ProgressDialogFactory;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

public class PeiDuiActivity extends BaseActivity {

	BoxRepository deviceDatabase = null;

	private EditText codeInput;
	private EditText confirmInput;

	String password;

	public static BluetoothDevice device;
	static String pairingPassword;
	
	/**
	 * Sets the statics and launches only when device is non-null, because onCreate finishes
	 * straight away without a device.
	 */
	public static void start(Context context,BluetoothDevice device,String password)
	{
		if (device != null) {
			pairingPassword=password;
			PeiDuiActivity.device = device;
			context.startActivity(new Intent(context, PeiDuiActivity.class));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new PeiDuiHandler(this);

	// 加载提示框
	Dialog progressDialog;

	/**
	 * 显示进度条
	 */
	private void showProgressDialog(String content) {
		progressDialog = ProgressDialogFactory.show(this, content, true,
				new ProgressCancelListener(this));
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guards against a launch that did not go through start, since pair reads
		// device.getAddress().
		if (device == null) {
			finish();
			return;
		}
		setContentView(R.layout.peidui);
		setTitle2(R.string.peidui_title);

		codeInput = (EditText) findViewById(R.id.peidui_code);
		confirmInput = (EditText) findViewById(R.id.peidui_confirm_code);
		deviceDatabase= new BoxRepository(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service is created lazily, and the handler is set again on every resume so replies
		// go to this screen and not to the previous one.
		if (AppApplication.getInstance().getTelecontrol() == null) {
			AppApplication.getInstance().createTelecontrol();
		}
		AppApplication.getInstance().getTelecontrol()
				.setHandler(messageHandler);
	}

	private void pair() {
		String code = codeInput.getText().toString().trim();
		String confirm = confirmInput.getText().toString().trim();

		// The trimmed code must be exactly 6 characters. For example, "12345" shows the prompt and
		// stops here.
		if (code.length() != 6) {
			ToastUtil.show(PeiDuiActivity.this,
					getString(R.string.str_bluetooth_prompt_input_code));
			return;
		} else {
			password = code;
		}

		// The confirmation is optional. An empty value is skipped, but a non-empty value must also
		// be 6 characters and then replaces password. For example, code "111111" with confirm
		// "222222" leaves password as "222222".
		if (!TextUtils.isEmpty(confirm) && confirm.length() != 6) {
			ToastUtil.show(PeiDuiActivity.this,
					getString(R.string.str_bluetooth_prompt_input_code));
			return;
		} else {
			if (!TextUtils.isEmpty(confirm)) {
				password = confirm;
			}
		}

		// A device whose MAC is already stored is refused before any dialog is shown or any
		// command is sent.
		List<DeviceInfo> lsbRemotes = deviceDatabase.queryByMac(device.getAddress());
		if (lsbRemotes != null && lsbRemotes.size() > 0) {
			ToastUtil.show(PeiDuiActivity.this,
					getString(R.string.activities_aclistdate_likecz));
			return;
		}
		showProgressDialog(getString(R.string.str_bluetooth_onpairing));
		int requestType = 80;
		// The command is built from the raw code and confirm strings. If the result is empty, the
		// progress dialog just opened is dismissed and an error is shown.
		String commandCode = CommandBuilder.buildPairCommand(code, confirm);
		if (!TextUtils.isEmpty(commandCode)) {
			AppApplication.getInstance().getTelecontrol().sendCommand(this, device, commandCode, requestType);
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			ToastUtil.show(this, getString(R.string.str_bluetooth_msg_wrong));
		}

	}
	
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.peidui_btn:
			pair();
			break;
		}
	}

}
