/*
 * Handles "rename" in the "more" menu. It closes the popup and opens the rename dialog with the
 * current name and records. On success it stores the new name on the page.
 */
package com.elrario.remotecontrol;

import android.view.View;

/**
 * 学习的电视遥控器"更多"菜单：重命名这个遥控器
 */
public class YKqTypeTwoRenameListener implements View.OnClickListener {

	private final YKqTypeTwoActivity activity;

	public YKqTypeTwoRenameListener(YKqTypeTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissMenuPopup();
		RenameRemoteDialog.show(activity, activity.deviceName, activity.remoteInfos, new RenameRemoteDialog.Renamed() {
			@Override
			public void onRenamed(String name) {
				// Keeping deviceName current means a later "relearn" opens the style picker with
				// the new name.
				activity.deviceName = name;
			}
		});
	}
}
