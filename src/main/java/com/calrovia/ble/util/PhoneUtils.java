/*
 * Forwards the band's answer and hang-up keys to TelecomManager. Any failure, such as a
 * SecurityException when the call permission is missing, becomes false.
 */
package com.calrovia.ble.util;

import android.content.Context;
import android.telecom.TelecomManager;

/** 手环上的接听 / 挂断按键，转给系统的通话服务 */
public final class PhoneUtils {
	private PhoneUtils() {
	}

	@SuppressWarnings("MissingPermission")
	public static boolean answerCall(Context context) {
		try {
			TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
			telecom.acceptRingingCall();
			// True only means acceptRingingCall returned without throwing.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@SuppressWarnings("MissingPermission")
	public static boolean endCall(Context context) {
		try {
			TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
			// The platform's own result is passed back.
			return telecom.endCall();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
