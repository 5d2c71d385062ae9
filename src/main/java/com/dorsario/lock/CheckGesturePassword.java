/*
 * Checks the user's stored gesture password. initViews loads the first stored password from
 * GesturePasswordStore and gives it to the GestureLockView, then attaches a GestureFinishListener.
 * With no password stored the activity finishes. The shake animation, message view, error count
 * and limit of 5 are package-visible fields.
 */
package com.dorsario.lock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dorsario.lock.data.GesturePasswordStore;
import com.dorsario.lock.widget.GestureLockView;

//检查手势密码
public class CheckGesturePassword extends BaseActivity {
	private GestureLockView gestureLockView;
	TextView messageView; // 消息面板
	Animation shakeAnimation;// 控件抖动效果
	int errorCount;
	int maxErrors = 5;

	public void initViews() {
		gestureLockView = (GestureLockView) findViewById(R.id.gesture_lock_view);
		messageView = (TextView) findViewById(R.id.prompt_info);
		// Moves from -20 to +20 px horizontally in 50 ms; a repeat count of 2 in reverse mode
		// plays it three times, about 150 ms in all.
		shakeAnimation = new TranslateAnimation(-20.0f, 20.0f, 0.0f, 0.0f);
		shakeAnimation.setDuration(50);
		shakeAnimation.setRepeatCount(2);
		shakeAnimation.setRepeatMode(Animation.REVERSE);

		GesturePasswordStore passwordStore = new GesturePasswordStore(this);
		String key = passwordStore.loadPasswords()[0];
		if (TextUtils.isEmpty(key)) {
			// finish() does not return early, so the listener below is still attached.
			finish();
		} else {
			gestureLockView.setKey(key);
		}
		gestureLockView
				.setOnGestureFinishListener(new GestureFinishListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_activity_check_passowrd);
		initViews();
	}

}
