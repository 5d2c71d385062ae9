/*
 * Confirm handler of the ask-to-rename step. It opens the box page's edit dialog with the remote,
 * the title this listener was built with, the box MAC and the remote's mark. The clicked view is
 * not used.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.model.RemoteInfo;

/**
 * 确认要改名后打开输入名称的对话框
 */
public class RenameRemoteListener implements OnListener2 {

	private final MyYkqActivity activity;
	private final String title;
	private final RemoteInfo remote;

	public RenameRemoteListener(MyYkqActivity activity, String title, RemoteInfo remote) {
		this.activity = activity;
		this.title = title;
		this.remote = remote;
	}

	@Override
	public void onPositiveListener(View view) {
		activity.showEditDialog(remote, title, activity.macAddress, remote.getMac());
	}
}
