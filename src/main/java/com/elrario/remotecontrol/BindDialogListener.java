/*
 * Confirms a box rename. The row is updated by MAC address, and only when a row actually changed
 * is the in-memory box renamed and a refresh posted to BindBoxHandler.
 */
package com.elrario.remotecontrol;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.OnListener2;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 重命名对话框的确定：名称不能为空，保存后刷新列表
 */
public class BindDialogListener implements OnListener2 {

	private final BindBoxActivity activity;
	private final DeviceInfo box;

	public BindDialogListener(BindBoxActivity activity, DeviceInfo box) {
		this.activity = activity;
		this.box = box;
	}

	@Override
	public void onPositiveListener(View view) {
		// The view must be the dialog's EditText; any other view makes this cast throw.
		String name = ((EditText) view).getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(activity, activity.getString(R.string.isEmpty_hezi_name));
			return;
		}
		if (activity.dbHelper.updateBoxName(box.getAddress(), name) > 0) {
			box.setName(name);
			activity.handler.sendEmptyMessage(BindBoxHandler.MSG_REFRESH);
		}
	}
}
