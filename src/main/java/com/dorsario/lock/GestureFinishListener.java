/*
 * Counts failed gestures on CheckGesturePassword in its errorCount field. With a maxErrors of 5,
 * for example, the first miss reports 4 tries left. The fifth miss clears the stored gesture
 * password, opens LoginUi and closes the screen without setting a result. Every miss turns the
 * message red and shakes it, and a success sets RESULT_OK and closes at once.
 */
package com.dorsario.lock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.dorsario.lock.data.GesturePasswordStore;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.lock.widget.GestureLockView;

/**
 * 检查手势：划对了关闭检查界面；划错提示剩余次数并抖动，错满maxErrors次后手势作废，需重新登录。
 */
class GestureFinishListener implements GestureLockView.OnGestureFinishListener {

	private final CheckGesturePassword activity;

	GestureFinishListener(CheckGesturePassword activity) {
		this.activity = activity;
	}

	@Override
	public void OnGestureFinish(boolean success, String key) {
		if (success) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			return;
		}
		activity.errorCount++;
		activity.messageView.setTextColor(Color.RED);
		activity.messageView.startAnimation(activity.shakeAnimation);
		if (activity.errorCount < activity.maxErrors) {
			activity.messageView.setText("密码错误，还可以再输入" + (activity.maxErrors - activity.errorCount) + "次");
		} else {
			new GesturePasswordStore(activity).clear();
			activity.messageView.setText("手势密码已失效，请重新登录");
			activity.startActivity(new Intent(activity, LoginUi.class));
			activity.finish();
		}
	}
}
