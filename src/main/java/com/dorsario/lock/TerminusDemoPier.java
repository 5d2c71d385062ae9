/*
 * Screen that adds a six-character password to a pier device over Bluetooth. launch stores the
 * device and mode in static fields and then starts the activity. onCreate closes at once if no
 * device was stored. The submit button checks the inputs and sends one add-password command,
 * through either the local connection manager or BleCommandSender depending on the device address.
 * Replies come back on callbackHandler: on success it saves the returned key data and closes, and
 * on failure it shows a toast and keeps the form open.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elrario.ble.Api.TerminusBLEApiManager;
import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.elrario.terminus.ble.BleCommandSender;
import com.elrario.terminus.ble.BleUtils;

import java.util.Calendar;

/**
 * 桩 添加密码
 */
@SuppressLint("HandlerLeak")
public class TerminusDemoPier extends BaseActivity implements View.OnClickListener {

	private EditText pwdInput;
	private EditText repeatPwdInput;
	EditText nameInput;
	LinearLayout optionsLayout;
	private RadioButton checkRadio;
	/**
	 * Static so that launch can hand the device to the new instance without an Intent extra. It
	 * stays set after the screen closes and is replaced by the next launch.
	 */
	static BluetoothDevice bluetoothDevice;
	static int mode;

	public static void launch(Context context, BluetoothDevice device, int mode) {
		// A null device starts nothing and leaves the previous static values as they were.
		if (device != null) {
			TerminusDemoPier.mode = mode;
			bluetoothDevice = device;
			context.startActivity(new Intent(context, TerminusDemoPier.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (bluetoothDevice == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_pier_entrance_add_pwd);
		setTitle2(R.string.label_entrance_pier_add_pwd);
		pwdInput = (EditText) findViewById(R.id.pwd_input);
		repeatPwdInput = (EditText) findViewById(R.id.new_pwd_input);
		nameInput = (EditText) findViewById(R.id.name_input);
		long time = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// The default name is TSL plus the hour and minute with no zero padding: 09:05 gives TSL95
		// and 19:45 gives TSL1945.
		nameInput.setText("TSL" + cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE));
		optionsLayout = (LinearLayout) findViewById(R.id.options_body);
		checkRadio = (RadioButton) findViewById(R.id.is_manager_radio);
		checkRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isAdmin is read only when submit builds the command, so changing the radio after
				// sending does not affect a command already sent.
				isAdmin = isChecked;
				optionsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		findViewById(R.id.submit_pwd).setOnClickListener(this);
	}

	boolean isAdmin = false;

	private void submit() {
		String pwd = pwdInput.getText().toString();
		String repeatPwd = repeatPwdInput.getText().toString();
		String name = nameInput.getText().toString();

		// Only the length is checked here; the characters are not checked to be digits.
		if (pwd.length() != 6) {
			showFieldPrompt(pwdInput);
			showToast(R.string.tip_pwd_error);
			return;
		}
		this.selectedPwd = pwd;
		// The repeat field is optional. Empty passes; otherwise it must also be six characters,
		// and it then replaces pwd in selectedPwd.
		if (!TextUtils.isEmpty(repeatPwd) && repeatPwd.length() != 6) {
			showFieldPrompt(repeatPwdInput);
			showToast(R.string.tip_pwd_error);
			return;
		}
		if (!TextUtils.isEmpty(repeatPwd)) {
			this.selectedPwd = repeatPwd;
		}
		hideKeyboard(pwdInput);

		showDialog(R.string.commutity_sending, false);
		// Both paths get the same command and operation code 8, and both report back through
		// callbackHandler.
		if (KeyListActivity.matchesPrefix(bluetoothDevice.getAddress())) {
			TerminusBLEConnectManager.CommunicationByLocal(this, bluetoothDevice, BleUtils.addPasswordCommand(pwd, repeatPwd, isAdmin, name), 8,
					callbackHandler);
		} else {
			BleCommandSender.send(this, bluetoothDevice, BleUtils.addPasswordCommand(pwd, repeatPwd, isAdmin, name), 8, callbackHandler);
		}
	}

	// 实际设置的密码
	String selectedPwd;

	private Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case BleCommons.CODE_SEDUT:
				// 锁回复的钥匙数据：保存钥匙，钥匙列表刷新
				TerminusBLEApiManager.resolvePierReceiveData(TerminusDemoPier.this, bluetoothDevice, (String) msg.obj, true);
				AppApplication.getInstance2().getMainHandler().sendEmptyMessage(2022);
				showToast(R.string.toast_op_success);
				finish();
				break;
			case BleCommons.CODE_SEND_PRODUCT_CA:
				showToast(R.string.commutity_sending);
				break;
			case BleCommons.CODE_SEND_LOCAL_CA:
				showToast(R.string.commutity_sending);
				break;
			case BleCommons.CODE_SEDUT_DATA:
			case BleCommons.CODE_TRANS_ERROR:
				// Only the failure cases dismiss the sending dialog; on success the screen
				// finishes instead.
				dismissDialog();
				showToast(R.string.toast_send_failed);
				break;
			// METHOD_READ closes the screen without showing a toast.
			case BleCommons.METHOD_READ:
				finish();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_pwd:
			submit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(nameInput);
	}
}
