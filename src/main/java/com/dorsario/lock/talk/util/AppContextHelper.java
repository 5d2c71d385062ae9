/*
 * Keeps process-wide static flags for the video-call state, the alarm state, the indoor-unit link
 * and the SIP registration, read and written from any thread without locking. The dmsg_event
 * handlers set the call and SIP flags as messages arrive.
 */
package com.dorsario.lock.talk.util;

import android.annotation.SuppressLint;
import android.app.Application;

import java.util.logging.Logger;

public class AppContextHelper extends Application {

	public static boolean isVideoCalling = false; // 当前处于视频通话状态
	public static boolean isAlarming = false; // 当前处于非撤防状态

	private static boolean isInited = false;

	private static boolean isConnectedIndoor = false;
	private static boolean isConnectedSip = false;

	private static Logger log = Logger.getLogger("AppContext");

	@SuppressLint("UseSparseArrays")
	public static void initAppContextHelper() {
		// The guard means repeated init calls log only once, until release clears the flag.
		if (isInited) {
			return;
		}
		isInited = true;
		log.info("------> Init App Context Helper ...");
	}

	public static void releaseAppContextHelper() {
		isInited = false;
		log.info("------> Release App Context Helper ...");
	}

	public static boolean isSynchronizedWithIndoor() {
		return isConnectedIndoor;
	}

	public static boolean isSipConnection(){
		return isConnectedSip;
	}

	public static void setConnectionState(boolean isConnect) {
		isConnectedIndoor = isConnect;
	}

	public static void setSipState(boolean isConnect){
		isConnectedSip = isConnect;
	}
}
