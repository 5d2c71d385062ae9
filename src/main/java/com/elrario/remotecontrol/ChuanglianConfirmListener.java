/*
 * Confirms a curtain rename. A trimmed, non-empty name goes to the static deviceName and to the
 * title, then is stored through ChaZhuoConfirmListener.saveName. saveName writes nothing when the
 * remote is null or has no MAC of its own.
 */
package com.elrario.remotecontrol;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 窗帘重命名：新名称显示为标题，并按子设备编号保存
 */
public class ChuanglianConfirmListener implements OnListener2 {

	private final ChuanglianActivity activity;

	public ChuanglianConfirmListener(ChuanglianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		String name = ((EditText) view).getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(activity, activity.getString(R.string.device_name_empty));
			return;
		}
		ChuanglianActivity.deviceName = name;
		activity.setTitle3(name);
		ChaZhuoConfirmListener.saveName(activity, ChuanglianActivity.remoteInfo, name);
	}
}
