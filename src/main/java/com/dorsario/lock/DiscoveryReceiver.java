/*
 * Receives Bluetooth discovery broadcasts and drives TerminusSelectPierDevice from them. It must
 * be registered for the three actions it checks, and it ignores any other action. Found devices
 * are filtered by name, so a device that reports no name is skipped.
 */
package com.dorsario.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Discovery broadcasts for TerminusSelectPierDevice: each found "TSL" device is added, the radar
 * turns while discovery runs and stops when it ends.
 */
class DiscoveryReceiver extends BroadcastReceiver {
	private final TerminusSelectPierDevice activity;

	DiscoveryReceiver(TerminusSelectPierDevice activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String name = device == null ? null : device.getName();
			// The match is case-sensitive and can fall anywhere in the name: "XTSL-01" passes, but
			// "tsl" does not.
			if (name != null && name.contains("TSL")) {
				activity.onDeviceFound(device, intent);
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			activity.startRadarAnimation();
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			activity.radarImage.clearAnimation();
		}
	}
}
