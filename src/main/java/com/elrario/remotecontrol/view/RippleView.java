/*
 * While running, draws three fading rings that grow from the centre; each onDraw advances a phase
 * and posts the next frame 40 ms later.
 */
package com.elrario.remotecontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 试码时的波纹：开始后从中心向外一圈圈扩散，停止后消失
 */
public class RippleView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running;
	private float phase;

	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xFF3BA4E8);
	}

	public void startRipple() {
		running = true;
		invalidate();
	}

	public void stopRipple() {
		running = false;
		invalidate();
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!running) {
			return;
		}
		float max = Math.min(getWidth(), getHeight()) / 2f;
		for (int i = 0; i < 3; i++) {
			// The rings sit a third of a cycle apart: at phase 0.5 their radius fractions are 0.5,
			// about 0.83 and about 0.17, with alpha about 127, 42 and 212.
			float f = (phase + i / 3f) % 1f;
			paint.setAlpha((int) (255 * (1 - f)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
		}
		// Adding 0.02 per 40 ms frame completes a cycle in 50 frames, about 2 s.
		phase = (phase + 0.02f) % 1f;
		postInvalidateDelayed(40);
	}
}
