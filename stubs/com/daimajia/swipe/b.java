/*
 * Stand-in for AndroidSwipeLayout 1.1.x (see a.a): "b" is SimpleSwipeListener, a SwipeLayout
 * listener whose callbacks do nothing until overridden: a = onStartOpen, b = onOpen,
 * c = onStartClose, d = onClose.
 */
package com.daimajia.swipe;

public class b implements SwipeLayout.a {

	@Override
	public void a(SwipeLayout layout) {
	}

	@Override
	public void b(SwipeLayout layout) {
	}

	@Override
	public void c(SwipeLayout layout) {
	}

	@Override
	public void d(SwipeLayout layout) {
	}
}
