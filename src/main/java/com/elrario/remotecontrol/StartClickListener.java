/*
 * Start button of the code-trial page. It needs a non-empty tvNames list. It resets the trial to
 * group 0 with no pending increment, starts the ripple, and runs the same action as the next-group
 * button.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 试码页面的开始按钮：选定这个品牌的码组，开始从第一组试起（与"试下一组"同一流程）
 */
public class StartClickListener implements View.OnClickListener {

	private final ShiYongYkqActivity activity;

	public StartClickListener(ShiYongYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (Tv_Type_Activity.tvNames == null || Tv_Type_Activity.tvNames.isEmpty()) {
			ToastUtil.show(activity, activity.getString(R.string.no));
			return;
		}
		activity.hasRemoteSelected = true;
		activity.codesReady = true;
		activity.currentIndex = 0;
		activity.pendingIncrement = false;
		activity.rippleView.startRipple();
		// Passing that button's view makes onAction follow the same path as pressing it.
		activity.onAction(activity.findViewById(R.id.qz_btn));
	}
}
