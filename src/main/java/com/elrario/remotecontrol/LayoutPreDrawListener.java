/*
 * Recomputes dragOffsetY before each draw as contentLayout's y in the window minus its top in its
 * parent; content at window y 210 with top 0 gives 210. Returning true lets the draw proceed.
 */
package com.elrario.remotecontrol;

import android.view.ViewTreeObserver;

/**
 * 自定义遥控器页面布局好以后记下拖放坐标的偏移：拖放事件的 y 从页面内容的顶端算起，
 * 按键格的位置从窗口顶端算起，两者相差内容区在窗口中的高度
 */
public class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	private final DragViewActivity activity;

	public LayoutPreDrawListener(DragViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		int[] xy = new int[2];
		activity.contentLayout.getLocationInWindow(xy);
		activity.dragOffsetY = xy[1] - activity.contentLayout.getTop();
		return true;
	}
}
