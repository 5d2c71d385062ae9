/*
 * Serves every lookup from the Resources of the Context given to init. The fields are protected so
 * a subclass can clear them.
 */
package com.dorrafen.micropay.payplugin.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

/**
 * 在支付SDK自己的包中运行时，直接读取本包的资源
 */
public class SdkResHandler implements ResHandler {
	protected Context context;
	protected Resources resources;

	public void init(Context context) {
		this.context = context;
		this.resources = context.getResources();
	}

	public int getColor(int resId) {
		return resources.getColor(resId);
	}

	public int getDim(int resId) {
		// The dimension is converted to whole pixels for the current display.
		return resources.getDimensionPixelSize(resId);
	}

	public Drawable getDrawable(int resId) {
		return resources.getDrawable(resId);
	}

	// 返回填充好的布局View
	public Object getLayout(int layoutId) {
		// With no parent given, the root's XML layout parameters are not applied until the view is
		// added to a parent.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public String getString(int resId) {
		return resources.getString(resId);
	}
}
