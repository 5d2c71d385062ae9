/*
 * Only closes the page's more-menu popup.
 */
package com.elrario.remotecontrol;

import android.view.View;

/**
 * 电视遥控器"更多"菜单的取消按钮：关闭菜单
 */
public class PopupTwoListener implements View.OnClickListener {

	private final YkqActivity activity;

	public PopupTwoListener(YkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
	}
}
