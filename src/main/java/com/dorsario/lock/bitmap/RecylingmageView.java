/*
 * An ImageView that tells RecyclingBitmapDrawable instances whether they are on screen, including
 * ones nested inside a LayerDrawable. Every image change passes through setImageDrawable. It marks
 * the incoming drawable displayed and the outgoing one not displayed, and hides an optional
 * placeholder ImageView once a real bitmap arrives. Detaching from the window and draw failures
 * both clear the drawable through the same path, so the last image is released too. The URL
 * setters only store a string.
 */
package com.dorsario.lock.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecylingmageView extends ImageView {
	/**
	 * A placeholder view that is cleared and set to GONE once a bitmap-backed drawable is set
	 * here.
	 */
	private ImageView defaultIv;
	private BitmapDrawable defaultBitmapDrawable;
	/**
	 * Only stored and returned; all three URL setters write this same field.
	 */
	private String imageYudoUrl;

	public RecylingmageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecylingmageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Receives the what-34 messages posted by setYudoImageBitmap, on the Looper of the thread that
	 * created the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message messaged) {
			switch (messaged.what) {
			case 34:
				break;

			default:
				break;
			}

		}
	};

	// Tells every recycling drawable (also inside layers) whether it is shown
	private static void markRecycled(Drawable drawable, boolean b) {
		if (drawable instanceof RecyclingBitmapDrawable) {
			RecyclingBitmapDrawable recyclingBitmapDrawable = (RecyclingBitmapDrawable) drawable;
			recyclingBitmapDrawable.setDisplayed(b);
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			int layerCount = layerDrawable.getNumberOfLayers();
			// Recursion reaches recycling drawables wrapped in layers, so they are marked too.
			for (int i = 0; i < layerCount; i++) {
				markRecycled(layerDrawable.getDrawable(i), b);
			}
		}
	}

	public BitmapDrawable getDefaultBitmapDrawable() {
		return this.defaultBitmapDrawable;
	}

	public ImageView getDefaultIv() {
		return this.defaultIv;
	}

	public String getImageYudoUrl() {
		return this.imageYudoUrl;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Passing null runs setImageDrawable, which marks the current drawable as no longer
		// displayed.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A RuntimeException while drawing, such as from a recycled bitmap, is printed. The
		// drawable is then dropped so later frames draw nothing instead of failing again.
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
			e.printStackTrace();
			setImageDrawable(null);
		}
	}

	public void setDefaultBitmapDrawable(BitmapDrawable bitmapDrawable) {
		this.defaultBitmapDrawable = bitmapDrawable;
	}

	public void setDefaultIv(ImageView imageView) {
		this.defaultIv = imageView;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Wrapping the bitmap lets setImageDrawable track its display state.
		setImageDrawable(new RecyclingBitmapDrawable(getContext().getResources(), bitmap));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The placeholder is hidden only for a BitmapDrawable that actually has a bitmap; null or
		// other drawable types leave it visible.
		if (this.defaultIv != null && drawable != null
				&& (drawable instanceof BitmapDrawable)
				&& ((BitmapDrawable) drawable).getBitmap() != null) {
			this.defaultIv.setImageDrawable(null);
			this.defaultIv.setVisibility(GONE);
		}
		// The old drawable must be read before super replaces it, or it could not be marked as no
		// longer displayed.
		Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		markRecycled(drawable, true);
		markRecycled(previousDrawable, false);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

	public void setImageYudoUrl(String string) {
		this.imageYudoUrl = string;
	}

	public void setImageYudoUrlAndScale(String string) {
		this.imageYudoUrl = string;
	}

	public void setImageYudoUrlAndSize(String string) {
		this.imageYudoUrl = string;
	}

	/**
	 * Posts the bitmap as the message object with what 34 to the handler above.
	 */
	public void setYudoImageBitmap(Bitmap bitmap) {
		Message messaged = Message.obtain();
		messaged.what = 34;
		messaged.obj = bitmap;
		this.handler.sendMessage(messaged);
	}
}
