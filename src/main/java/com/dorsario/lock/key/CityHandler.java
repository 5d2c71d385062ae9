/*
 * Handles the message that DataLoadRunnable posts once the region data has loaded, and then fills
 * the screen with provinces.
 */
package com.dorsario.lock.key;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 省市区数据读完后（DataLoadRunnable 发来 1），绑定界面并显示省份列表。
 */
@SuppressLint("HandlerLeak")
class CityHandler extends Handler {
	static final int MSG_LOADED = 1;
	private final SelectCityActivity activity;

	CityHandler(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A closing activity is skipped so its views are not touched, and any other message code
		// is ignored.
		if (msg.what == MSG_LOADED && !activity.isFinishing()) {
			activity.bindViews();
			activity.showCities(activity.provinceList);
		}
	}
}
