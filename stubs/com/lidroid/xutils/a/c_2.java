/*
 * Stand-in for xUtils 2's BitmapDisplayConfig (shrunk "a.c_2"): a(Bitmap.Config) =
 * setBitmapConfig, a(BitmapSize) = setBitmapMaxSize.
 */
package com.lidroid.xutils.a;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class c_2 {
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private BitmapSize bitmapMaxSize;

	public void a(Bitmap.Config config) {
		this.bitmapConfig = config;
	}

	public void a(BitmapSize size) {
		this.bitmapMaxSize = size;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}
}
