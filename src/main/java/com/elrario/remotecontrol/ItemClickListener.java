/*
 * Opens the timer edit page for the tapped row, passing the static device name, the remote
 * callback and the TimerItem from the shared dingshiList.
 */
package com.elrario.remotecontrol;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击一条定时：打开修改定时页面
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final DingshiListActivity activity;

	public ItemClickListener(DingshiListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside dingshiList are ignored.
		if (position < 0 || position >= DingshiListActivity.dingshiList.size()) {
			return;
		}
		AddDingshiActivity.start(activity, DingshiListActivity.deviceName, DingshiListActivity.remoteCallback,
				DingshiListActivity.dingshiList.get(position), true);
	}
}
