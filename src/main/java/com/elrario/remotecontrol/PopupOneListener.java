/*
 * Closes the popup first, then asks the page to show its delete confirmation.
 */
package com.elrario.remotecontrol;

import android.view.View;

/**
 * 电视遥控器"更多"菜单的底部按钮：删除这个遥控器（先确认）
 */
public class PopupOneListener implements View.OnClickListener {

	private final YkqActivity activity;

	public PopupOneListener(YkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		activity.showConfirmDialog();
	}
}
