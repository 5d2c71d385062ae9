/*
 * Looks up colors, sizes, drawables, layouts and strings by id. init with a Context must come
 * before any getter.
 */
package com.dorrafen.micropay.payplugin.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 资源读取接口，由ResLoader按宿主包名选择实现
 */
public interface ResHandler {
	void init(Context context);

	int getColor(int resId);

	int getDim(int resId);

	Drawable getDrawable(int resId);

	Object getLayout(int layoutId);

	String getString(int resId);
}
