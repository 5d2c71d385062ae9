/*
 * Receives a device list in message.obj, sorts it by GZFInfo's natural order and shows it,
 * creating the list adapter on the first message.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.bean.GZFInfo;

import java.util.Collections;
import java.util.List;

/**
 * Shows the devices GZFListActivity sends in message.obj, strongest signal first.
 */
@SuppressLint("HandlerLeak")
class RefreshHandler extends Handler {
	private final GZFListActivity activity;

	RefreshHandler(GZFListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		List<GZFInfo> list = (List<GZFInfo>) msg.obj;
		if (list == null) {
			return;
		}
		// Sorts the list that was sent, not a copy.
		Collections.sort(list);
		// Later messages only notify the existing adapter.
		if (activity.deviceAdapter == null) {
			activity.deviceAdapter = new DeviceListAdapter(activity);
			activity.listView.setAdapter(activity.deviceAdapter);
		} else {
			activity.deviceAdapter.notifyDataSetChanged();
		}
	}
}
