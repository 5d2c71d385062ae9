/*
 * Passes phone call state changes from TelephonyManager to a single static CallListener. start
 * swaps in the listener and, the first time it sees a given TelephonyManager, registers a
 * CallStateListener for call state on it. isIgnoredState and buildMessage provide filtering of
 * repeated states and the log text.
 */
package com.calrovia.ble.state.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 监听来电状态，交给 callListener（SDK 据此向手环推送来电提醒）。
 */
public class CallStateMonitor {

	/** 来电状态的接收方 */
	public interface CallListener {
		void onCallStateChanged(int state, String incomingNumber);
	}

	/**
	 * Static and shared; each start call replaces it, even when the context is null.
	 */
	static CallListener callListener;

	private static CallStateMonitor instance;
	private CallStateListener phoneListener;
	private TelephonyManager listenedManager;
	/**
	 * Starts at IDLE, so an initial IDLE report counts as a repeat.
	 */
	private int lastState = TelephonyManager.CALL_STATE_IDLE;

	public static synchronized CallStateMonitor getInstance() {
		if (instance == null) {
			instance = new CallStateMonitor();
		}
		return instance;
	}

	/** 开始监听（同一个 TelephonyManager 重复调用只换接收方） */
	public synchronized void start(Context context, CallListener listener) {
		callListener = listener;
		if (context == null) {
			return;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A null manager, or the one already being listened to, leaves the registration as it is.
		if (telephonyManager == null || telephonyManager == listenedManager) {
			return;
		}
		listenedManager = telephonyManager;
		phoneListener = new CallStateListener(this, telephonyManager);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/** 和上一次相同的状态不再记日志 */
	boolean isIgnoredState(int state) {
		// Updates lastState on every call, so call it once per report. For example, the reports
		// RINGING, RINGING, IDLE give false, true, false.
		boolean same = state == lastState;
		lastState = state;
		return same;
	}

	String buildMessage(int state, int currentState, String incomingNumber) {
		// For example, RINGING with current IDLE and a null number gives "call state
		// changed=RINGING; current=IDLE; number=null".
		return "call state changed=" + stateName(state) + "; current=" + stateName(currentState) + "; number=" + incomingNumber;
	}

	private static String stateName(int state) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			return "IDLE";
		case TelephonyManager.CALL_STATE_RINGING:
			return "RINGING";
		case TelephonyManager.CALL_STATE_OFFHOOK:
			return "OFFHOOK";
		default:
			// Unknown values print as their number; for example, 7 gives "7".
			return String.valueOf(state);
		}
	}
}
