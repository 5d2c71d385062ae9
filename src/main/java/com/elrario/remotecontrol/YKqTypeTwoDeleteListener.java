/*
 * Handles "delete" in the "more" menu by closing the popup and asking for confirmation.
 */
package com.elrario.remotecontrol;

import android.view.View;

/**
 * 学习的电视遥控器"更多"菜单：删除（先确认）
 */
public class YKqTypeTwoDeleteListener implements View.OnClickListener {

	private final YKqTypeTwoActivity activity;

	public YKqTypeTwoDeleteListener(YKqTypeTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The menu is closed first so the confirm dialog is not shown on top of it.
		activity.dismissMenuPopup();
		activity.showConfirmDialog();
	}
}
