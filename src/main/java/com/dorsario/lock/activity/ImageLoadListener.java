/*
 * Handles the result of an xUtils bitmap load into an ImageView. On success it swaps the view's
 * drawable for a circular wrapper around the loaded bitmap, after checking the owning activity.
 */
package com.dorsario.lock.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorsario.lock.util.CircleBitmapDrawable;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

/**
 * “我的”页（及个人资料，见 LoadHeadCallback）头像加载完成后裁成圆形显示；加载失败时保留已显示的默认头像。
 */
class ImageLoadListener extends BitmapLoadCallBack<ImageView> {

	private final Activity activity;

	ImageLoadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config) {
		// A null bitmap, or an activity that is already finishing, leaves the view untouched, so
		// nothing is set on a screen being torn down.
		if (bitmap != null && !activity.isFinishing()) {
			container.setImageDrawable(new CircleBitmapDrawable(bitmap, 360, 0));
		}
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	}
}
