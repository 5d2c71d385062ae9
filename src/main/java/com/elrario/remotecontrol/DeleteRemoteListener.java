/*
 * Confirms removing a remote from the box home list. It deletes the remote's saved rows, drops it
 * from firstItems, and posts MSG_LIST so the list is redrawn.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.model.RemoteInfo;

/**
 * 确认删除：删去本地保存的这个遥控器（子设备按编号保存的名称），并从列表中移除
 */
public class DeleteRemoteListener implements OnListener2 {

	private final MyYkqActivity activity;
	private final RemoteInfo remote;

	public DeleteRemoteListener(MyYkqActivity activity, RemoteInfo remote) {
		this.activity = activity;
		this.remote = remote;
	}

	@Override
	public void onPositiveListener(View view) {
		if (remote.getMac() == null || remote.getMac().length() == 0) {
			// 学习的或码库里的遥控器：按本地编号删除
			activity.database.deleteRemote(remote.getId());
		} else {
			// The query can return several rows for the same box and sub-device MAC; every one is
			// deleted.
			for (RemoteInfo saved : activity.database.queryRemotesByMark(activity.macAddress, remote.getMac())) {
				activity.database.deleteRemote(saved.getId());
			}
		}
		if (activity.firstItems != null) {
			activity.firstItems.remove(remote);
		}
		activity.statusHandler.sendEmptyMessage(YkqStatusHandler.MSG_LIST);
	}
}
