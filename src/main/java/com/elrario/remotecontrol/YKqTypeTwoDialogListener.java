/*
 * Runs when deletion is confirmed. It deletes the database record for every entry in remoteInfos,
 * then finishes the page.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

/**
 * 学习的电视遥控器删除确认：删除这个遥控器的记录并关闭页面
 */
public class YKqTypeTwoDialogListener implements OnListener2 {

	private final YKqTypeTwoActivity activity;

	public YKqTypeTwoDialogListener(YKqTypeTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		// A null remoteInfos deletes nothing, but the page is still closed.
		if (activity.remoteInfos != null) {
			BoxRepository repository = new BoxRepository(activity);
			for (RemoteInfo remote : activity.remoteInfos) {
				repository.deleteRemote(remote.getId());
			}
		}
		// The page finishes whether or not any record was deleted.
		activity.finish();
	}
}
