/*
 * Passes the state code carried in what straight to setModeBackground. ChaZhuoResponseHandler
 * sends 0 on failure and the parsed device state otherwise.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

/**
 * 插座页面：按设备状态（what：1 上/开，2 下/关，其他 未动作）重画开、关按钮
 */
public class ChaZhuoStatusHandler extends Handler {

	private final ChaZhuoActivity activity;

	public ChaZhuoStatusHandler(ChaZhuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.setModeBackground(msg.what);
	}
}
