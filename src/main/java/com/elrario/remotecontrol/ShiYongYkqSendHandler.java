/*
 * Handles TRY_CODE by loading the IR data of the code group at currentIndex. When that lookup
 * returns 1, it sends the key pair at indexes 24 and 19. It then updates the counter text.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;

/**
 * 试码：读出当前这组码（Tv_Type_Activity.tvNames 里第 currentIndex 个码组），发射它的电源键和静音键，
 * 显示正在试第几组；下次按"试下一组"时才换到下一组
 */
public class ShiYongYkqSendHandler extends Handler {

	static final int TRY_CODE = 1;

	private final ShiYongYkqActivity activity;

	public ShiYongYkqSendHandler(ShiYongYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Past the end of the group list, nothing is sent or shown.
		if (msg.what != TRY_CODE || activity.currentIndex >= Tv_Type_Activity.tvNames.size()) {
			return;
		}
		if (activity.queryIrData(Tv_Type_Activity.tvNames.get(activity.currentIndex)) == 1) {
			activity.loadKeyValues(activity.irData);
			// 24 电源，19 静音
			activity.sendKeyPair(activity.keyValues[24], activity.keyValues[19]);
		}
		// currentIndex is not changed here; pendingIncrement marks that it should move on at the
		// next press.
		activity.index++;
		activity.pendingIncrement = true;
		// Shows the group total and a 1-based group number; currentIndex 0 of 12 groups shows
		// group 1.
		activity.countText.setText(activity.getString(R.string.gong) + Tv_Type_Activity.tvNames.size()
				+ activity.getString(R.string.zhong) + "，" + activity.getString(R.string.trying_code, activity.currentIndex + 1));
	}
}
