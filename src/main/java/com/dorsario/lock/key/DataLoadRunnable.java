/*
 * Reads the provinces, cities and regions in that order off the main thread, then hands control
 * back to the handler's thread.
 */
package com.dorsario.lock.key;

/**
 * 在后台线程读取 assets 中的省、市、区数据，读完通知 CityHandler。
 */
class DataLoadRunnable implements Runnable {
	private final SelectCityActivity activity;

	DataLoadRunnable(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadProvinces();
		activity.loadCities();
		activity.loadRegions();
		// Posted only after all three loads return, because the handler shows provinceList at
		// once.
		activity.cityHandler.sendEmptyMessage(CityHandler.MSG_LOADED);
	}
}
