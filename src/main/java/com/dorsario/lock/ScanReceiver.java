/*
 * Handles Bluetooth discovery broadcasts for GZFListActivity. Found devices whose name contains
 * bleTag go to addScannedDevice, discovery start and finish set the static scanState to 1 and 2,
 * and an ACL connection stores its device as connectedDevice. On finish it stops the refresh
 * animation and the progress, copies each found device's MAC into macList in list order, and calls
 * onLoadComplete, then onLoadStart only when at least one lock was found.
 */
package com.dorsario.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Discovery broadcasts for GZFListActivity: adds each found "TSL" lock, remembers the connected
 * device, and when discovery ends looks the found MACs up and shows the list.
 */
class ScanReceiver extends BroadcastReceiver {
	private final GZFListActivity activity;

	ScanReceiver(GZFListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Devices with no readable name are skipped, because name stays null for them.
			String name = device == null ? null : device.getName();
			if (name != null && name.contains(GZFListActivity.bleTag)) {
				activity.addScannedDevice(device, intent);
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			GZFListActivity.scanState = 1;
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			GZFListActivity.scanState = 2;
			activity.refreshIcon.clearAnimation();
			activity.hideProgress();
			int size = activity.devices.size();
			activity.macList = new String[size];
			for (int i = 0; i < size; i++) {
				activity.macList[i] = activity.devices.get(i).getMacAddress();
			}
			activity.onLoadComplete();
			if (size > 0) {
				activity.onLoadStart();
			}
		} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			activity.connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		}
	}
}
