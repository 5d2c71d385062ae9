/*
 * Stand-in for baoyz's SwipeMenuListView library (com.baoyz.swipemenulistview, not served by any
 * registry here): one button of an item's menu (title, icon, background, width).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context mContext;
	private String title;
	private Drawable icon;
	private Drawable background;
	private int titleColor = 0xFFFFFFFF;
	private int titleSize = 16;
	private int width = 180;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int resId) {
		setTitle(mContext.getString(resId));
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setIcon(int resId) {
		this.icon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackground(int resId) {
		this.background = mContext.getResources().getDrawable(resId);
	}

	/** Background as a plain colour (0xAARRGGBB). */
	public void setBackgroundColor(int color) {
		this.background = new ColorDrawable(color);
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/** Text size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getWidth() {
		return width;
	}

	/** Width in px. */
	public void setWidth(int width) {
		this.width = width;
	}
}
