/*
 * Refreshes the custom-remote test grid once, just before the first draw after layout, so that
 * keys added to the key table after the page was built appear.
 */
package com.elrario.remotecontrol;

import android.view.ViewTreeObserver;

/**
 * 自定义遥控器测试页布局好以后刷新按键格（按键表可能在页面生成后才有内容）
 */
public class TestPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	private final DragViewTestActivity activity;
	/**
	 * Set on the first pre-draw call, so later draws skip the refresh while the listener stays
	 * registered.
	 */
	private boolean done;

	public TestPreDrawListener(DragViewTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		if (!done) {
			done = true;
			// Assumes the test grid exists and already has a BaseAdapter set by the time the page
			// first draws.
			android.widget.GridView grid = (android.widget.GridView) activity.findViewById(com.dorsario.lock.R.id.test_keyGrid);
			((android.widget.BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		}
		// Returning true lets the pending draw go ahead.
		return true;
	}
}
