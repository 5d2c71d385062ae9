/*
 * Main-thread UI updates for the box search page. MSG_FOUND pushes foundDevices to the adapter.
 * MSG_STARTED shows the progress bar and starts the icon animation, and MSG_FINISHED stops both.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 搜索盒子界面的消息：刷新列表、开始时转动搜索图标、结束时停下并在没有结果时提示
 */
public class SousuoHandler extends Handler {

	static final int MSG_FOUND = 1;
	static final int MSG_STARTED = 2;
	static final int MSG_FINISHED = 3;

	private final SousuoHezi_Activity activity;

	public SousuoHandler(SousuoHezi_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOUND:
			// Without an adapter, the results are dropped; the next MSG_FOUND passes the whole
			// list again.
			if (activity.deviceAdapter != null) {
				activity.deviceAdapter.setDevices(activity.foundDevices);
			}
			break;
		case MSG_STARTED:
			View progress = activity.findViewById(R.id.progress);
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
			}
			activity.startIconAnimation();
			break;
		case MSG_FINISHED:
			activity.scanIcon.clearAnimation();
			View bar = activity.findViewById(R.id.progress);
			if (bar != null) {
				bar.setVisibility(View.GONE);
			}
			// The none-found toast shows only while the static isActive flag is set, so a search
			// that ends after leaving the page stays silent.
			if (activity.foundDevices.isEmpty() && SousuoHezi_Activity.isActive) {
				ToastUtil.show(activity, activity.getString(R.string.search_hezi_none));
			}
			break;
		default:
			break;
		}
	}
}
