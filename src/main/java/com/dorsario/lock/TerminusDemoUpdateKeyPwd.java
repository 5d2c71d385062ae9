/*
 * Screen that changes a key's password on a pier device over Bluetooth. launch keeps the device
 * and DeviceInfo in static fields, and onCreate closes if either is missing. onCreate also shows a
 * tip when the key state is "0" and initialises the local BLE manager where BLE is supported.
 * submit checks the old, new and confirmation passwords, then sends one update command whose
 * result arrives on callbackHandler.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrario.ble.Api.TerminusBLEApiManager;
import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.elrario.terminus.ble.BleCommandSender;
import com.elrario.terminus.ble.BleUtils;
import com.elrario.terminus.model.DeviceInfo;

/**
 * 桩 修改密码
 */
@SuppressLint("HandlerLeak")
public class TerminusDemoUpdateKeyPwd extends BaseActivity implements View.OnClickListener {

	private EditText pwdInput, newPwdInput, confirmPwdInput;
	static BluetoothDevice bluetoothDevice;
	private static DeviceInfo keyInfo;
	Dialog progressDialog;
	String newPwd;

	/**
	 * Device and key info are kept in static fields. onCreate reads keyInfo.getState() right away,
	 * so entry must not be null; a screen the system recreates without them closes.
	 */
	public static void launch(Context context, BluetoothDevice device, DeviceInfo entry) {
		if (device != null) {
			bluetoothDevice = device;
			keyInfo = entry;
			context.startActivity(new Intent(context, TerminusDemoUpdateKeyPwd.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (bluetoothDevice == null || keyInfo == null) {
			finish();
			return;
		}

		setContentView(R.layout.password_init_reset_pwd_demo);
		setTitle2(R.string.lab_demo_update_pwd);
		pwdInput = (EditText) findViewById(R.id.pwd_input);
		newPwdInput = (EditText) findViewById(R.id.new_pwd_input);
		confirmPwdInput = (EditText) findViewById(R.id.confirm_pwd_input);

		findViewById(R.id.btn_submit).setOnClickListener(this);
		// The tip appears only for state "0"; any other state leaves the layout as inflated.
		if (keyInfo.getState().equals("0")) {
			findViewById(R.id.txt_tip).setVisibility(View.VISIBLE);
		}
		if (TerminusBLEApiManager.isSupportBLE(this)) {
			TerminusBLEConnectManager.initBle(this);
		}
	}

	private void submit() {
		String oldPwd = pwdInput.getText().toString();
		String newPwd = newPwdInput.getText().toString();
		// Only the confirmation is trimmed. For example, new "12345 " and confirmation "12345 "
		// compare as "12345 " against "12345", which shows pwd_not_same.
		String confirmPwd = confirmPwdInput.getText().toString().trim();

		// The checks run in order and stop at the first failure, each showing one toast; nothing
		// is sent unless all of them pass.
		if (oldPwd.length() != 6) {
			showToast(R.string.tip_pwd_error);
		} else if (TextUtils.isEmpty(newPwd) || newPwd.length() != 6) {
			showToast(R.string.tip_pwd_error);
		} else if (!newPwd.equals(confirmPwd)) {
			showToast(R.string.pwd_not_same);
		} else {
			// The new password is kept on the field as well as passed to the command builder.
			this.newPwd = newPwd;
			showLoadingDialog(R.string.commite_data);
			if (KeyListActivity.matchesPrefix(bluetoothDevice.getAddress())) {
				// Both paths use operation code 1, and the command carries both the old and the
				// new password.
				TerminusBLEConnectManager.CommunicationByLocal(this, bluetoothDevice, BleUtils.updatePasswordCommand(oldPwd, newPwd), 1, callbackHandler);
			} else {
				BleCommandSender.send(TerminusDemoUpdateKeyPwd.this, bluetoothDevice, BleUtils.updatePasswordCommand(oldPwd, newPwd), 1, callbackHandler);
			}
		}
	}

	private Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// Success finishes the screen. Failures only show a toast and keep the inputs so the
			// user can retry. The CA progress codes are ignored.
			case BleCommons.CODE_SEDUT:
				showToast(R.string.toast_op_success);
				finish();
				break;
			case BleCommons.CODE_SEND_PRODUCT_CA:
				break;
			case BleCommons.CODE_SEND_LOCAL_CA:
				break;
			case BleCommons.CODE_SEDUT_DATA:
			case BleCommons.CODE_TRANS_ERROR:
				showToast(R.string.toast_op_failed);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(pwdInput);
	}

}
