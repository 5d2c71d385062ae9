/*
 * Confirms deleting the player remote by removing the row for the static remoteInfo's id. The
 * screen is always closed, even when remoteInfo is null.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.db.BoxRepository;

/**
 * 播放器页面确认删除：删除这个遥控器并关闭页面
 */
public class DeleteConfirmListener implements OnListener2 {

	private final PlayerActivity activity;

	public DeleteConfirmListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		if (PlayerActivity.remoteInfo != null) {
			new BoxRepository(activity).deleteRemote(PlayerActivity.remoteInfo.getId());
		}
		activity.finish();
	}
}
