/*
 * Timer task that repeats while a key is held. It runs on the timer's thread, so each tick only
 * hands work to the main thread. For the air-conditioner page it posts sendKey through
 * runOnUiThread. Otherwise it sends message 0 to the TV page's uiHandler, with the key index as
 * arg1 and the key text as obj.
 */
package com.elrario.remotecontrol;

import java.util.TimerTask;

/**
 * 电视遥控器按住按键时的重复发射：每次交给页面的 uiHandler 在主线程发射一次；
 * 空调（KongtiaoActivity）按住温度键时同样在主线程重复发射这个码
 */
public class RepeatTask extends TimerTask {

	private final YkqActivity activity;
	private final KongtiaoActivity kongtiao;
	private final int keyIndex;
	private final String keyText;

	public RepeatTask(YkqActivity activity, int keyIndex, String keyText) {
		this.activity = activity;
		this.kongtiao = null;
		this.keyIndex = keyIndex;
		this.keyText = keyText;
	}

	/**
	 * In the air-conditioner variant, keyIndex is not used and stays 0.
	 */
	public RepeatTask(KongtiaoActivity activity, String key) {
		this.activity = null;
		this.kongtiao = activity;
		this.keyIndex = 0;
		this.keyText = key;
	}

	@Override
	public void run() {
		if (kongtiao != null) {
			kongtiao.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					kongtiao.sendKey(keyText);
				}
			});
			return;
		}
		activity.uiHandler.obtainMessage(0, keyIndex, 0, keyText).sendToTarget();
	}
}
