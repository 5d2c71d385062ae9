/*
 * Stand-in for AndroidSwipeLayout 1.1.x (see interfaces.SwipeAdapterInterface): SimpleSwipeListener,
 * a SwipeLayout listener whose callbacks do nothing until overridden.
 */
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onStartOpen(SwipeLayout layout) {
	}

	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onStartClose(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
