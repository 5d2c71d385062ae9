/*
 * PagerAdapter with one page per drawable id in the given array. Each page is a new ImageView
 * scaled with FIT_XY, so an image whose aspect ratio differs from the pager's is stretched.
 */
package com.dorsario.lock;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 启动引导页的图片适配器：每一页显示一张引导图片，铺满整页。
 */
public class GuideImageAdapter extends PagerAdapter {

	private final Context context;
	private final int[] images;

	public GuideImageAdapter(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key that instantiateItem returns is the view itself, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(images[position]);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView in instantiateItem, so only the pages the pager keeps stay in the
		// container.
		container.removeView((View) object);
	}
}
