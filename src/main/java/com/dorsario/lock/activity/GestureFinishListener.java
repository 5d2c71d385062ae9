/*
 * Handles each finished gesture in two rounds: the first valid key is held in firstKey and shown
 * on the grid adapter, and the second is compared with it. A match saves the key through
 * GesturePasswordStore, sets isFinished so later gestures are ignored, and finishes with
 * RESULT_OK.
 */
package com.dorsario.lock.activity;

import android.app.Activity;
import android.graphics.Color;

import com.dorsario.lock.data.GesturePasswordStore;
import com.dorsario.lock.widget.GestureLockView;

/**
 * 设置手势：第一次划出的手势（至少limitNum个点）显示在上方的小九宫格里，第二次划出相同的手势才保存；
 * 点数不够或两次不一致时提示并抖动，不一致时从头再来。
 */
class GestureFinishListener implements GestureLockView.OnGestureFinishListener {

	private final SetGesturePasswordActivity activity;
	private String firstKey;

	GestureFinishListener(SetGesturePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnGestureFinish(boolean success, String key) {
		if (activity.isFinished) {
			return;
		}
		// A failed gesture only shows the error; firstKey is kept, so a first gesture already
		// drawn still counts.
		if (!success) {
			showError("至少连接" + activity.limitNum + "个点，请重新绘制");
			return;
		}
		if (firstKey == null) {
			firstKey = key;
			activity.gridAdapter.setKey(key);
			activity.hintText.setText("请再次绘制手势密码");
		} else if (firstKey.equals(key)) {
			new GesturePasswordStore(activity).savePassword(key);
			activity.isFinished = true;
			activity.showToast("手势密码设置成功");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			firstKey = null;
			activity.gridAdapter.setKey("");
			showError("与上次绘制不一致，请重新绘制");
		}
	}

	private void showError(String message) {
		activity.hintText.setText(message);
		activity.hintText.setTextColor(Color.RED);
		activity.hintText.startAnimation(activity.shakeAnimation);
	}
}
