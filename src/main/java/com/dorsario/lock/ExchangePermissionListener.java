/*
 * Reads the password from the dialog's EditText and accepts it only as exactly six digits. It then
 * shows a progress dialog and sends the built admin command over BleCommandSender with operation
 * code 13, so the answer reaches the screen's callbackHandler.
 */
package com.dorsario.lock;

import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.dialog.OnListener2;
import com.ble.core.HexEncoder;
import com.elrario.terminus.ble.BleCommandSender;

/**
 * 权限交换：用户钥匙输入锁的管理密码（6位），锁核对后这把钥匙成为管理员钥匙；结果由
 * FunctionListCallbackHandler 处理。
 */
class ExchangePermissionListener implements OnListener2 {
	private final TerminusDemoFunctionList activity;

	ExchangePermissionListener(TerminusDemoFunctionList activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		String pwd = ((EditText) view).getText().toString().trim();
		// "012345" passes; "12345", "1234567" and "12a456" are rejected without any contact with
		// the lock.
		if (!pwd.matches("\\d{6}")) {
			activity.showToast(R.string.tip_pwd_error);
			return;
		}
		activity.showDialog(activity.getString(R.string.communicating_notice));
		String command = HexEncoder.buildEnableAdminData(activity, pwd);
		BleCommandSender.send(activity, TerminusDemoFunctionList.device, command, 13, activity.callbackHandler);
	}
}
