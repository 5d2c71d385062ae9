/*
 * Re-enables the socket screen's upButton; because it touches a view, it must run on the main
 * thread.
 */
package com.elrario.remotecontrol;

/**
 * 按下"关"200毫秒后，"开"按钮恢复可用
 */
public class ChaZhuoEnableUpTask implements Runnable {

	private final ChaZhuoActivity activity;

	public ChaZhuoEnableUpTask(ChaZhuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.upButton.setEnabled(true);
	}
}
