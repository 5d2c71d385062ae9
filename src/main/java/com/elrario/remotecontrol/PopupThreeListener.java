/*
 * Closes the popup and opens the rename dialog with the current name and the page's key records.
 * On success, only the page's ykqName field is updated here.
 */
package com.elrario.remotecontrol;

import android.view.View;

/**
 * 电视遥控器"更多"菜单的顶部按钮：重命名这个遥控器
 */
public class PopupThreeListener implements View.OnClickListener {

	private final YkqActivity activity;

	public PopupThreeListener(YkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissPopup();
		RenameRemoteDialog.show(activity, activity.ykqName, activity.keyRecords, new RenameRemoteDialog.Renamed() {
			@Override
			public void onRenamed(String name) {
				activity.ykqName = name;
			}
		});
	}
}
