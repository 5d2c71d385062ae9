/*
 * Main-thread feedback for the code-trial page. Code 100 shows a toast. Code 222 cancels and
 * clears the timer and its task, then stops the ripple animation.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 试码页面的提示：100 指令生成失败或盒子没有发出；222 所有码组都试过了，停止试码
 */
public class ShiYongYkqMessageHandler extends Handler {

	private final ShiYongYkqActivity activity;

	public ShiYongYkqMessageHandler(ShiYongYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_msg_wrong));
			break;
		case 222:
			// Each is checked before cancelling and nulled after, so a repeated 222 does nothing
			// extra, and later code sees them as gone.
			if (activity.timer != null) {
				activity.timer.cancel();
				activity.timer = null;
			}
			if (activity.timerTask != null) {
				activity.timerTask.cancel();
				activity.timerTask = null;
			}
			activity.rippleView.stopRipple();
			break;
		default:
			break;
		}
	}
}
