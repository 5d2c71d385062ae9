/*
 * setProgress clamps the value and redraws, and onDraw turns the stored progress into an arc angle
 * and a whole-number percent.
 */
package com.dorsario.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按 进度/最大值 画蓝色的弧，中间写百分比
 */
public class CircleBar extends View {
	private int max = 100;
	private int progress = 0;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(12);
		ringPaint.setColor(Color.parseColor("#DDDDDD"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(12);
		arcPaint.setColor(Color.parseColor("#2E7BD6"));
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(40);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * 设置进度；step 为每次重画前进的量（1 即直接画到该进度）
	 */
	public void setProgress(int progress, int step) {
		// Clamps into 0..max: with max 100, 150 becomes 100 and -5 becomes 0. setMax neither
		// clamps the stored value again nor redraws.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float pad = 16;
		oval.set(pad, pad, getWidth() - pad, getHeight() - pad);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Starts at -90 degrees, the top, and sweeps 360*progress/max degrees clockwise: 25 of 100
		// gives 90.
		canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
		// Integer division rounds the percent down, so 2 of 3 shows 66%.
		canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, getHeight() / 2f + 14, textPaint);
	}
}
