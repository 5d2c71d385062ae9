/*
 * Clears the selected state of all three curtain buttons, then selects leftButton, so only one
 * shows as running. ChuanglianStatusHandler clears them all if the command fails.
 */
package com.elrario.remotecontrol;

/**
 * 按下左边（默认打开）按钮200毫秒后，这个按钮显示为正在执行（选中），其他两个取消
 */
public class ChuanglianLeftDelayTask implements Runnable {

	private final ChuanglianActivity activity;

	public ChuanglianLeftDelayTask(ChuanglianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.leftButton.setSelected(false);
		activity.stopButton.setSelected(false);
		activity.rightButton.setSelected(false);
		activity.leftButton.setSelected(true);
	}
}
