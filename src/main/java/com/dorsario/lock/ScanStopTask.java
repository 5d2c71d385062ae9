package com.dorsario.lock;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

/**
 * Switches Bluetooth back on after TerminusSelectPierDevice turned it off for a full rescan, waits
 * until it is on (at most 10 s), then starts a new discovery.
 */
class ScanStopTask extends AsyncTask<Void, Void, Boolean> {
	private final TerminusSelectPierDevice activity;

	ScanStopTask(TerminusSelectPierDevice activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		BluetoothAdapter adapter = activity.bluetoothAdapter;
		adapter.enable();
		for (int i = 0; i < 100 && adapter.getState() != BluetoothAdapter.STATE_ON; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return adapter.getState() == BluetoothAdapter.STATE_ON;
	}

	@Override
	protected void onPostExecute(Boolean enabled) {
		activity.needsReset = false;
		if (enabled && !activity.paused) {
			activity.bluetoothAdapter.cancelDiscovery();
			activity.bluetoothAdapter.startDiscovery();
		}
	}
}
