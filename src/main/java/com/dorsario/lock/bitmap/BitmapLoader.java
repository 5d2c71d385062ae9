/*
 * Wraps an LruCache bounded by the total number of bitmap bytes. Reads are turned off while the
 * screen is paused or inactive, but put always stores.
 */
package com.dorsario.lock.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 界面的图片内存缓存。界面暂停时setPaused(true)并flush()让出一半内存，
 * setActive(false)表示界面已不再显示，close()释放全部缓存
 */
public class BitmapLoader {
	private final LruCache<String, Bitmap> memoryCache;
	private boolean active = true;
	private boolean paused = false;

	public BitmapLoader(int maxBytes) {
		memoryCache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Size counts row bytes times height; for example, a 100×100 ARGB_8888 bitmap
				// weighs 40000 bytes against maxBytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	// 暂停或不再显示时不从缓存取图
	public Bitmap get(String key) {
		return active && !paused ? memoryCache.get(key) : null;
	}

	public void put(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
	}

	public void flush() {
		memoryCache.trimToSize(memoryCache.maxSize() / 2);
	}

	public void close() {
		memoryCache.evictAll();
	}
}
