/*
 * Receives Bluetooth discovery broadcasts while the search page is open and fills that page's
 * shared foundDevices list. It only writes the list and posts a message code to uiHandler, and
 * SousuoHandler reacts to that code.
 */
package com.elrario.remotecontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrario.remotecontrol.model.SearchResult;

/**
 * 搜索盒子时的蓝牙广播：找到设备时加入列表（同一地址只加一次），开始/结束时通知界面
 */
public class DiscoveryReceiver extends BroadcastReceiver {

	private final SousuoHezi_Activity activity;

	public DiscoveryReceiver(SousuoHezi_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null) {
				return;
			}
			// A linear scan by address keeps each device once, so a repeated ACTION_FOUND for the
			// same device is dropped before any message is sent.
			for (SearchResult result : activity.foundDevices) {
				if (result.getAddress().equals(device.getAddress())) {
					return;
				}
			}
			// Short.MIN_VALUE is the default when the broadcast carries no signal strength.
			int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
			// The name from the broadcast is preferred, with the device's own name as the
			// fallback, which can still be null.
			String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
			if (name == null) {
				name = device.getName();
			}
			activity.foundDevices.add(new SearchResult(device, name, rssi));
			activity.uiHandler.sendEmptyMessage(SousuoHandler.MSG_FOUND);
		} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			activity.uiHandler.sendEmptyMessage(SousuoHandler.MSG_STARTED);
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			activity.uiHandler.sendEmptyMessage(SousuoHandler.MSG_FINISHED);
		}
	}
}
