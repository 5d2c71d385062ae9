/*
 * Screen that writes key details to a pier device after a key is printed: user name, remark, an
 * extra field and a MAC address. launch stores the device, key password, key type and MAC-field
 * flag in static fields. onCreate fills the MAC prefix and suffix from the device address and
 * shows the MAC row only when the flag is set and the type is not "5". submit checks the fields
 * and builds one command through BleUtils.keyInfoCommand. If the entered MAC differs from the
 * device's own address and KeyManager already knows it, the user must confirm before sending. Back
 * and Home ask for confirmation instead of leaving directly.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.data.KeyManager;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.widget.ProgressDialogFactory;
import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.elrario.terminus.ble.BleCommandSender;
import com.elrario.terminus.ble.BleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class TerminusEntranceCompleteInfo extends BaseActivity implements View.OnClickListener {

	private EditText userNameInput, remarkInput, extraInput, macSuffixInput;
	private TextView macPrefixView;
	static BluetoothDevice bluetoothDevice;
	// Key type "5" always hides the MAC row, whatever showMacField says.
	static String keyType = null;
	private static String keyPwd;
	static boolean showMacField;
	// Twelve hex characters without colons, set in submit just before the command is built.
	String fullMac = null;

	// All inputs are stored in static fields. keyType is dereferenced in onCreate, so it must not
	// be null; a screen the system recreates without it or the device closes.
	public static void launch(Context context, BluetoothDevice device, String keyPwd, String keyType, boolean showMacField) {
		if (device != null) {
			TerminusEntranceCompleteInfo.bluetoothDevice = device;
			TerminusEntranceCompleteInfo.keyPwd = keyPwd;
			TerminusEntranceCompleteInfo.keyType = keyType;
			TerminusEntranceCompleteInfo.showMacField = showMacField;
			context.startActivity(new Intent(context, TerminusEntranceCompleteInfo.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (bluetoothDevice == null || keyType == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_pier_entrance_complete_info);
		setTitle2(R.string.label_entrance_pier_print_key);

		findViewById(R.id.submit_path).setOnClickListener(this);

		userNameInput = (EditText) findViewById(R.id.pier_name_entry);
		remarkInput = (EditText) findViewById(R.id.pier_remark_entry);
		extraInput = (EditText) findViewById(R.id.pier_extra_entry);
		macSuffixInput = (EditText) findViewById(R.id.pier_mac_entry);
		macPrefixView = (TextView) findViewById(R.id.mac_prefix);
		if (keyType.equals("5")) {
			findViewById(R.id.mac_ll).setVisibility(View.GONE);
		} else if (showMacField) {
			findViewById(R.id.mac_ll).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.mac_ll).setVisibility(View.GONE);
		}
		Date curDate = new Date(System.currentTimeMillis());
		String day = new SimpleDateFormat("yyyyMMddHHmm").format(curDate);
		if (bluetoothDevice != null)
			day = bluetoothDevice.getAddress().replace(":", "");
		// The colon-free address is split in two: AA:BB:CC:DD:EE:FF gives the fixed prefix AABBCC
		// and the editable suffix DDEEFF.
		macPrefixView.setText(day.substring(0, 6));
		macSuffixInput.setText(day.substring(6, 12));
		hideBackButton();
	}

	private void submit() {
		String source = keyPwd;
		String userName = userNameInput.getText().toString();
		String remark = remarkInput.getText().toString();
		String extra = extraInput.getText().toString();
		String macSuffix = macSuffixInput.getText().toString().trim();
		// The key password must be exactly six bytes in the default charset, so a multibyte
		// character counts more than once.
		if (TextUtils.isEmpty(source) || source.getBytes().length != 6) {
			Toast.makeText(this, R.string.toast_pwd_error, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(userName) || userName.getBytes().length > 12 || userName.contains("#")) {
			Toast.makeText(this, R.string.toast_name_error, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(remark) || remark.contains("#")) {
			Toast.makeText(this, R.string.toast_remark_error, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(extra) || extra.contains("#")) {
			Toast.makeText(this, R.string.toast_optional_param_error, Toast.LENGTH_SHORT).show();
		} else {
			if (showMacField) {
				// The suffix must be exactly three hex pairs. For example, 0a1B2c passes and is
				// upper-cased to 0A1B2C; the prefix is used exactly as displayed.
				if (!macSuffix.matches("([0-9a-fA-F][0-9a-fA-F]){3}")) {
					showToast("无效MAC地址");
				} else {
					fullMac = macPrefixView.getText().toString() + macSuffix.toUpperCase();
					String command = BleUtils.keyInfoCommand(source, userName, remark, extra, fullMac);
					// Writing the device's own address skips the overwrite check.
					if (fullMac.equals(bluetoothDevice.getAddress().replace(":", ""))) {
						sendCommand(command);
					} else {
						sendWithOverwriteCheck(fullMac, command);
					}
				}
			} else {
				// Without the MAC field, the device's own address is used, upper-cased and without
				// colons.
				fullMac = bluetoothDevice.getAddress().replace(":", "").toUpperCase();
				sendCommand(BleUtils.keyInfoCommand(source, userName, remark, extra, fullMac));
			}
		}
	}

	private void sendWithOverwriteCheck(String mac, final String command) {
		// Rebuilds the colon form for the KeyManager lookup, so 0A1B2C3D4E5F becomes
		// 0A:1B:2C:3D:4E:5F. mac must have at least 12 characters.
		String fullMac = mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":"
		        + mac.substring(8, 10) + ":" + mac.substring(10, 12);
		// A MAC that already has a stored key needs confirmation (index 1) before sending;
		// otherwise the command goes out at once.
		if (KeyManager.getInstance().findByMac(fullMac) != null) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(R.string.tip_mac_is_exsit);
			dialog.setOnOptionClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					if (index == 1) {
						sendCommand(command);
					}
				}
			});
			dialog.show();
		} else {
			sendCommand(command);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_path:
			submit();
			break;

		default:
			break;
		}
	}

	private void sendCommand(String baseCommand) {
		showProgress(getString(R.string.commutity_sending));
		if (KeyListActivity.matchesPrefix(bluetoothDevice.getAddress())) {
			// Both paths use operation code 16 and report to callbackHandler.
			TerminusBLEConnectManager.CommunicationByLocal(this, bluetoothDevice, baseCommand, 16, callbackHandler);
		} else {
			BleCommandSender.send(this, bluetoothDevice, baseCommand, 16, callbackHandler);
		}
	}

	Dialog progressDialog;
	Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case BleCommons.CODE_SEDUT:
				// progressDialog holds the dialog from the latest showProgress call; the null
				// check covers a reply that arrives before any dialog was created.
				if (progressDialog != null) progressDialog.dismiss();
				showToast(R.string.toast_op_success);
				finish();
				break;
			case BleCommons.CODE_SEDUT_DATA:
			case BleCommons.CODE_TRANS_ERROR:
				if (progressDialog != null) progressDialog.dismiss();
				showToast(R.string.toast_op_failed);
				break;
			default:
				break;
			}
		};
	};

	private void showProgress(String hint) {
		// The cancel listener is empty, and touches outside the dialog are set not to cancel it.
		progressDialog = ProgressDialogFactory.create(this, hint, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back and Home open a confirmation and return false without calling super, so the screen
		// is left only through finish on index 1.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(R.string.tip_cancel_op2);
			dialog.setOnOptionClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					if (index == 1) {
						finish();
					}
				}
			});
			dialog.show();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(extraInput);
	}
}
