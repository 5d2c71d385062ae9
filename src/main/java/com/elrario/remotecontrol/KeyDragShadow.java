/*
 * Builds the drag shadow for a dragged key, sized to the view and held at its centre.
 */
package com.elrario.remotecontrol;

import android.graphics.Point;
import android.view.View;

/**
 * 拖动按键时的影子：按键本身的样子，手指在影子中央
 */
public class KeyDragShadow extends View.DragShadowBuilder {

	public KeyDragShadow(View view) {
		super(view);
	}

	@Override
	public void onProvideShadowMetrics(Point size, Point touch) {
		View view = getView();
		// Each side is kept at least 1 pixel because the framework rejects a zero-size drag
		// shadow. A 120×80 view gives a touch point of (60,40).
		size.set(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
		touch.set(size.x / 2, size.y / 2);
	}
}
