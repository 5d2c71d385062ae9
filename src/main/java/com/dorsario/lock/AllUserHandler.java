/*
 * Turns lock answers into screen updates for TerminusDemoAllUser, reading the result code from
 * arg1 and the activity's operation field to tell a query from a change. A query answer replaces
 * activity.users and the list adapter. A successful change sets operation back to 27 and sends a
 * new query, so the list refreshes through this same handler.
 */
package com.dorsario.lock;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.ble.core.HexEncoder;
import com.elrario.ble.Bean.TerminusKeyUserBean;
import com.elrario.terminus.model.LockUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁对用户指令的回复。查询（27）：列出锁的用户；收回、同步、授权、修改：提示结果，成功后重新查询。
 * 锁拒绝（钥匙密码不对）或连不上时提示失败。
 */
class AllUserHandler extends Handler {
	private final TerminusDemoAllUser activity;

	AllUserHandler(TerminusDemoAllUser activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == 0 || msg.arg1 == BleCommons.METHOD_READ) {
			// the BLE link's connection states and the list's read block carry no result
			return;
		}
		// Only answers that carry a result get this far, so the progress dialog stays up through
		// connection-state and read-block messages.
		activity.dismissDialog();
		switch (msg.arg1) {
		case BleCommons.CODE_SEDUT:
			if (activity.operation == 27) {
				List<LockUser> users = new ArrayList<LockUser>();
				List<String> rows = new ArrayList<String>();
				for (TerminusKeyUserBean bean : HexEncoder.parseKeyUserData((String) msg.obj)) {
					// users and rows are filled in the same order, so row i of the list is
					// users.get(i); a state of 1 means enabled and any other value means disabled.
					users.add(new LockUser(bean.getIndex(), bean.getKeyId(), bean.getState() == 1));
					rows.add(bean.getKeyId() + "  " + activity.getString(bean.getState() == 1
							? R.string.user_enabled : R.string.user_disabled));
				}
				activity.users = users;
				activity.listView.setAdapter(new ArrayAdapter<String>(activity,
						R.layout.dialog_choice_item, rows));
			} else {
				activity.showToast(R.string.toast_op_success);
				activity.operation = 27;
				activity.sendQueryCommand();
			}
			break;
		case BleCommons.CODE_SEDUT_DATA:
			activity.showToast(R.string.toast_op_failed);
			break;
		// Covers CODE_TRANS_ERROR and every code not matched above, including the two certificate
		// codes.
		default:
			activity.showToast(R.string.gzf_not_connected);
			break;
		}
	}
}
