package com.elrario.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.AppApplication;
import com.dorsario.telecontrol.bluetooth.BluetoothService;

public class ScreenLockReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			

		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			if (AppApplication.getInstance().getBluetoothService() != null) {
				AppApplication.getInstance().getBluetoothService().close();
				AppApplication.getInstance().setBluetoothService((BluetoothService) null);
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {

		}
	}

}
