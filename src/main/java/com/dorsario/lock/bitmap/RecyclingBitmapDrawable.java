/*
 * Counts display references under the drawable's own lock. It recycles the bitmap once the count
 * drops to zero or below, but only after at least one display.
 */
package com.dorsario.lock.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 记录自己正被几个ImageView显示的BitmapDrawable：显示过、且不再有任何控件显示时回收位图，
 * 列表里滚出屏幕的图片因此及时释放内存。
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	private int displayCount = 0;
	/**
	 * Prevents recycling a bitmap that was never shown, since its count also starts at zero.
	 */
	private boolean hasBeenDisplayed;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public void setDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				displayCount++;
				hasBeenDisplayed = true;
			} else {
				displayCount--;
			}
		}
		checkState();
	}

	private synchronized void checkState() {
		if (displayCount <= 0 && hasBeenDisplayed && getBitmap() != null && !getBitmap().isRecycled()) {
			getBitmap().recycle();
		}
	}
}
