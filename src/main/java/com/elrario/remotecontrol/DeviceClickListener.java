/*
 * Handles a tap on a found Bluetooth device and records it as selectedDevice. If the local table
 * already holds a box with that MAC, it only warns. Otherwise it opens PeiDuiActivity with the
 * device and an empty string.
 */
package com.elrario.remotecontrol;

import android.view.View;
import android.widget.AdapterView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.model.SearchResult;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 点击搜索到的设备：停止搜索；已绑定的盒子只提示，否则进入配对
 */
public class DeviceClickListener implements AdapterView.OnItemClickListener {

	private final SousuoHezi_Activity activity;

	public DeviceClickListener(SousuoHezi_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= activity.foundDevices.size()) {
			return;
		}
		SearchResult result = activity.foundDevices.get(position);
		// Discovery is stopped first, even when the device turns out to be bound already.
		activity.bluetoothAdapter.cancelDiscovery();
		activity.selectedDevice = result.getDevice();
		if (activity.ykqDao.queryByMac(result.getAddress()).size() > 0) {
			ToastUtil.show(activity, activity.getString(R.string.activities_aclistdate_likecz));
			return;
		}
		PeiDuiActivity.start(activity, activity.selectedDevice, "");
	}
}
