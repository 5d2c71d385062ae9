/*
 * Handles lock answers for TerminusDemoFunctionList, taking the result code from msg.arg1 and
 * closing the progress dialog first.
 */
package com.dorsario.lock;

import android.os.Handler;
import android.os.Message;

import com.ble.core.HexEncoder;
import com.elrario.ble.Bean.TerminusKeyBean;

/**
 * 锁对权限交换的回复：成功后钥匙成为管理员钥匙（本地保存），界面重新显示管理功能；
 * 密码不对时锁拒绝。
 */
class FunctionListCallbackHandler extends Handler {
	private final TerminusDemoFunctionList activity;

	FunctionListCallbackHandler(TerminusDemoFunctionList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissDialog();
		switch (msg.arg1) {
		case BleCommons.CODE_SEDUT:
			// The stored key is looked up by the connected lock's address and saved back with the
			// admin flag; if no key is stored, only the in-memory keyInfo changes.
			TerminusKeyBean key = HexEncoder.findKeyByAddress(activity, TerminusDemoFunctionList.device.getAddress());
			if (key != null) {
				key.setAdmin(true);
				HexEncoder.insertKey(activity, key);
			}
			TerminusDemoFunctionList.keyInfo.setAdminFlag("01");
			activity.showToast(R.string.toast_op_success);
			// recreate rebuilds the activity, so its views are set up again after the flag change.
			activity.recreate();
			break;
		case BleCommons.CODE_SEDUT_DATA:
			activity.showToast(R.string.pwd_refused);
			break;
		default:
			activity.showToast(R.string.gzf_not_connected);
			break;
		}
	}
}
