/*
 * Turns the lock's reply code in arg1 into a result on KeyPublicList's current key and a done or
 * failed state, then shows a toast and uploads the record through sendKey.
 */
package com.dorsario.lock;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.bean.MyKeyBean;

/**
 * 锁对开门指令的回复：记下结果（成功/锁拒绝/连不上）并上传开门记录
 */
class StateHandler extends Handler {
	private final KeyPublicList activity;

	StateHandler(KeyPublicList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.keyBean == null || activity.state == activity.stateNormal) {
			// 已取消
			return;
		}
		switch (msg.arg1) {
		case BleCommons.CODE_SEDUT:
			activity.keyBean.setResult(MyKeyBean.RESULT_OPEN_SUCCESS);
			activity.state = activity.stateDone;
			break;
		case BleCommons.CODE_SEDUT_DATA:
			activity.keyBean.setResult(MyKeyBean.RESULT_DATA_ERROR_FAILD);
			activity.state = activity.stateFailed;
			break;
		// Any code other than the two known ones is recorded as a connection failure.
		default:
			activity.keyBean.setResult(MyKeyBean.RESULT_CONNECT_FAIL);
			activity.state = activity.stateFailed;
			break;
		}
		activity.showToast(activity.state == activity.stateDone ? R.string.open_door_success
				: R.string.open_door_failed);
		// sendKey runs for success and failure alike.
		activity.sendKey();
	}
}
