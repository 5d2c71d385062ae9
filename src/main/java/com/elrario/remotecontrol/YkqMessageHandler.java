/*
 * Shows msg.obj's text as a toast on the home page. Messages without obj are ignored, and msg.what
 * has no effect.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 盒子主页的提示：msg.obj 是要显示的文字
 */
public class YkqMessageHandler extends Handler {

	private final MyYkqActivity activity;

	public YkqMessageHandler(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			ToastUtil.show(activity, msg.obj.toString());
		}
	}
}
