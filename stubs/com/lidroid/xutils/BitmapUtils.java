/*
 * Stand-in for xUtils 2's BitmapUtils: display(view, uri, config, callback).
 * The picture (an http(s) address or a file path) is read and decoded on a worker thread, scaled
 * down to the config's largest size, kept in a small memory cache, and handed to the callback on
 * the main thread; without a callback an ImageView shows it itself.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The context is ignored, so this stub keeps no disk cache; the xUtils 2 class uses the
	 * context to set one up.
	 */
	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callback) {
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			deliver(container, uri, cached, config, callback);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(read(uri), config);
				} catch (Exception e) {
					bitmap = null;
				}
				if (bitmap != null) {
					cache.put(uri, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					public void run() {
						deliver(container, uri, result, config, callback);
					}
				});
			}
		}).start();
	}

	private <T extends View> void deliver(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callback) {
		if (callback != null) {
			if (bitmap != null) {
				callback.onLoadCompleted(container, uri, bitmap, config);
			} else {
				// The drawable handed to the callback is always null here, whereas xUtils 2 passes
				// the load-failed drawable.
				callback.onLoadFailed(container, uri, null);
			}
		} else if (bitmap != null && container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		}
	}

	private static byte[] read(String uri) throws Exception {
		InputStream in;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			in = conn.getInputStream();
		} else {
			in = new FileInputStream(uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		BitmapSize max = config == null ? null : config.getBitmapMaxSize();
		if (max != null && max.getWidth() > 0 && max.getHeight() > 0) {
			while (opts.outWidth / (sample * 2) >= max.getWidth()
					|| opts.outHeight / (sample * 2) >= max.getHeight()) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		if (config != null) {
			opts.inPreferredConfig = config.getBitmapConfig();
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
