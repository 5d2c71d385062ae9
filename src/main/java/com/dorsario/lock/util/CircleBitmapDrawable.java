/*
 * Draws a bitmap clipped to a rounded rectangle inset by a margin. onBoundsChange sizes the target
 * rect and scales the bitmap shader into it, and draw fills that rect with rounded corners through
 * the shader.
 */
package com.dorsario.lock.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆角（半径足够大时为圆形）头像：cornerRadius为圆角半径，margin为四周留白
 */
public class CircleBitmapDrawable extends Drawable {
	private final float cornerRadius;
	private final int margin;
	private final RectF rect = new RectF();
	private final Paint paint;
	private final Bitmap bitmap;

	public CircleBitmapDrawable(Bitmap bitmap, int cornerRadius, int margin) {
		this.bitmap = bitmap;
		this.cornerRadius = cornerRadius;
		this.margin = margin;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Example: bounds of 100x100 with a margin of 5 give a 90x90 rect running from 5 to 95.
		rect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
		// 图片缩放到绘制区域
		Matrix matrix = new Matrix();
		// FILL stretches the bitmap to the rect without keeping its aspect ratio.
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect,
				Matrix.ScaleToFit.FILL);
		paint.getShader().setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		// The radius is capped at half the shorter side, so a cornerRadius of 1000 on a 90x90 rect
		// becomes 45 and draws a circle.
		float radius = Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the rounded rect stay transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
