/*
 * Shows a toast of the string resource whose id arrives as msg.what, so every sender must pass a
 * real string resource id.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 两键遥控器页面的提示：what 为要显示的文字资源
 */
public class YkqSecondHandler extends Handler {

	private final AcYkqActivity activity;

	public YkqSecondHandler(AcYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ToastUtil.show(activity, activity.getString(msg.what));
	}
}
