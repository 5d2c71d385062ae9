/* Stand-in for xUtils 2's BitmapDisplayConfig: the bitmap config and largest size of a display. */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private BitmapSize bitmapMaxSize;

	public void setBitmapConfig(Bitmap.Config config) {
		this.bitmapConfig = config;
	}

	public void setBitmapMaxSize(BitmapSize size) {
		this.bitmapMaxSize = size;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}
}
