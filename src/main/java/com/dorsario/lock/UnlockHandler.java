/*
 * Polls KeyPublicList's state once a second while the unlock is animating or opening. When the
 * state has moved on, it stops the lock GIF, redraws the list to show the result and schedules a
 * reset two seconds later.
 */
package com.dorsario.lock;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.view.MyGifView;

/**
 * 开锁动画：1 每秒看一次结果，锁回复前动画继续；有结果后停下动画、在钥匙上显示结果，
 * 两秒后（2）钥匙恢复原样
 */
class UnlockHandler extends Handler {
	private final KeyPublicList activity;

	UnlockHandler(KeyPublicList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.selectedView == null) {
			return;
		}
		if (msg.what == 1) {
			if (activity.state == activity.stateAnimating || activity.state == activity.stateOpening) {
				sendEmptyMessageDelayed(1, 1000);
				return;
			}
			((MyGifView) activity.selectedView.findViewById(R.id.lock_help)).stop();
			activity.adapter.notifyDataSetChanged();
			sendEmptyMessageDelayed(2, 2000);
		} else if (msg.what == 2) {
			activity.resetItem();
		}
	}
}
