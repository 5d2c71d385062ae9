/*
 * Serves colors, dimensions, drawables, layouts and strings through a static handler chosen in
 * init, and keeps a name-keyed cache of bitmaps. init must run before any lookup, since handler
 * and mContext start as null. clearUp releases a plugin handler and recycles every cached bitmap.
 */
package com.dorrafen.micropay.payplugin.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ResLoader {
	public static ResHandler handler;
	private static final boolean EXPORT_JAR = false;
	private static Context mContext;
	private static HashMap<String, Bitmap> picCache = null;

	/** 释放被缓存但已不需要的图片 */
	public static void cleanUpManagedPic() {
		if (picCache != null) {
			for (Map.Entry<String, Bitmap> entry : picCache.entrySet()) {
				Bitmap bm = entry.getValue();
				if (bm != null) {
					// Recycled bitmaps can no longer be drawn, so any view still holding one must
					// not be shown afterwards.
					bm.recycle();
					Log.i("ResLoader", "recycle bitmap " + entry.getKey());
				}
			}
			picCache.clear();
			System.gc();
		}
	}

	/** 清理占用的资源 */
	public static void clearUp() {
		if (handler instanceof PluginResHandler) {
			((PluginResHandler) handler).release();
		}
		// 清除图片缓存
		cleanUpManagedPic();
	}

	// 获取颜色
	public static int getColor(int resId) {
		return handler.getColor(resId);
	}

	// 获取Dimension整型数值
	public static int getDim(double value, String unit) {
		int result;
		if ("sp".equals(unit)) {
			// "sp" values are only rounded, not scaled: 14.4 gives 14.
			result = (int) (value + 0.5);
		} else if ("dp".equals(unit)) {
			// "dp" is scaled by screen density and rounded: 10.4 at density 2.0 gives 20.8 + 0.5 =
			// 21.3, so 21.
			result = (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5);
		} else {
			throw new IllegalArgumentException("unit " + unit
					+ " are not supported!");
		}
		return result;
	}

	// 获取Dimension整型数值
	public static int getDim(int resId) {
		return handler.getDim(resId);
	}

	// 通过Id获取Drawable
	public static Drawable getDrawable(int id) {
		return handler.getDrawable(id);
	}

	// 获取资源布局文件
	public static Object getLayout(int layoutId) {
		return handler.getLayout(layoutId);
	}

	// 获取包名
	public static String getPackageName() {
		return "com.dorrafen.micropay.sdk";
	}

	// 获取字符串
	public static String getString(int value) {
		return handler.getString(value);
	}

	// 初始化
	public static void init(Context context) {
		// The SDK's own package uses SdkResHandler; any host package gets PluginResHandler.
		if ("com.dorrafen.micropay.sdk".equals(context.getPackageName())) {
			handler = new SdkResHandler();
		} else {
			handler = new PluginResHandler();
		}
		handler.init(context);
		mContext = context;
	}

	// 图片缓存
	public static void managePic(String resName, Bitmap bm) {
		// Created lazily; a repeated name replaces the earlier bitmap without recycling it.
		if (picCache == null) {
			picCache = new HashMap<String, Bitmap>();
		}
		picCache.put(resName, bm);
	}

}
