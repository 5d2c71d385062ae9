/*
 * Listens for screen on/off and Bluetooth state broadcasts through one receiver registered at run
 * time on the application context. onReceive defers each broadcast to a main-thread handler as a
 * BroadcastDispatchTask. The package-private methods log screen changes, pass Bluetooth states to
 * BluetoothStateMachine, and log any other action.
 */
package com.calrovia.ble.state.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.core.log.LogCenter;
import com.calrovia.ble.core.log.type.LogLevel;
import com.calrovia.ble.state.BluetoothStateMachine;

/**
 * SDK 收的系统广播（亮屏 / 熄屏、蓝牙开关）：每条广播交给 BroadcastDispatchTask 在主线程分派。
 * 在代码里注册（register），不用在清单里声明。
 */
public class SystemBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The registered receiver and its application context; the context is compared by identity so
	 * that a repeat registration is skipped.
	 */
	private static SystemBroadcastReceiver registered;
	private static Context registeredContext;

	/**
	 * Posting to this handler defers the work until after onReceive has returned.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True until the first screen broadcast arrives.
	 */
	private boolean screenOn = true;

	/** 在应用的 Context 上注册一次（同一个 Context 重复调用不再注册） */
	public static synchronized void register(Context context) {
		// A different application context gets a new receiver, and both static fields then refer
		// to it.
		if (context == null || (registered != null && registeredContext == context.getApplicationContext())) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registered = new SystemBroadcastReceiver();
		registeredContext = context.getApplicationContext();
		registeredContext.registerReceiver(registered, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without an action are dropped.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		handler.post(new BroadcastDispatchTask(this, intent.getAction(), context, intent));
	}

	void receiveScreenBroadcast(Context context, String action) {
		// Any action other than SCREEN_ON, compared ignoring case, counts as screen off.
		screenOn = Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action);
		LogCenter.getInstance().logMessage(null, LogLevel.Broadcast_Message, true, "screen " + (screenOn ? "on" : "off"), null);
	}

	void handleBluetoothStateChanged(Context context, Intent intent) {
		// A missing extra gives BluetoothAdapter.ERROR, which onStateChanged only records in
		// BluetoothState.state before returning.
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
		BluetoothStateMachine.getInstance().onStateChanged(context, state);
	}

	void handleBroadcast(Context context, Intent intent) {
		LogCenter.getInstance().logMessage(null, LogLevel.Broadcast_Message, true, "broadcast " + intent.getAction(), null);
	}
}
