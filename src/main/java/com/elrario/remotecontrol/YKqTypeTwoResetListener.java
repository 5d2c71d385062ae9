/*
 * Handles "relearn" in the "more" menu. It closes the popup and opens the learning-style picker,
 * passing the current name as the "name" extra.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.view.View;

/**
 * 学习的电视遥控器"更多"菜单：重新学习，回到学习样式的选择（沿用这个遥控器的名称）
 */
public class YKqTypeTwoResetListener implements View.OnClickListener {

	private final YKqTypeTwoActivity activity;

	public YKqTypeTwoResetListener(YKqTypeTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissMenuPopup();
		Intent intent = new Intent(activity, StyleYkqActivity.class);
		// deviceName reflects any rename made from the menu.
		intent.putExtra("name", activity.deviceName);
		activity.startActivity(intent);
	}
}
