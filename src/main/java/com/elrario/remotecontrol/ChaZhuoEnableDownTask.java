/*
 * Re-enables the socket screen's downButton; because it touches a view, it must run on the main
 * thread.
 */
package com.elrario.remotecontrol;

/**
 * 按下"开"200毫秒后，"关"按钮恢复可用
 */
public class ChaZhuoEnableDownTask implements Runnable {

	private final ChaZhuoActivity activity;

	public ChaZhuoEnableDownTask(ChaZhuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.downButton.setEnabled(true);
	}
}
