/*
 * Closes the shared Bluetooth telecontrol service when the screen turns off and removes it from
 * the application. The screen-on and user-present broadcasts do nothing.
 */
package com.elrario.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.AppApplication;
import com.dorsario.telecontrol.service.BluetoothService;

public class ScreenLockReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			

		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			if (AppApplication.getInstance().getTelecontrol() != null) {
				AppApplication.getInstance().getTelecontrol().close();
				// Clearing the reference after close makes each screen's onResume null check
				// create a fresh service instead of reusing the closed one.
				AppApplication.getInstance().setTelecontrol((BluetoothService) null);
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {

		}
	}

}
