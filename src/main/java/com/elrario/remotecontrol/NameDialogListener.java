/*
 * On confirm, finishes every page recorded in AddYkqActivity.openActivities and then this naming
 * page, which closes the add flow.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;

/**
 * 命名页保存成功后的提示：确定时关闭添加流程的所有页面，回到我的遥控器
 */
public class NameDialogListener implements OnListener2 {

	private final AdNameActivity activity;

	public NameDialogListener(AdNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		for (int i = 0; i < AddYkqActivity.openActivities.size(); i++) {
			AddYkqActivity.openActivities.get(i).finish();
		}
		activity.finish();
	}
}
