/*
 * An ImageView that becomes visible when it is given a drawable resource, and hides itself when
 * stop is called.
 */
package com.dorsario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放开锁动画的控件：setMovieResource 换上动画资源并显示，stop 停下并隐藏
 */
public class MyGifView extends ImageView {
	private int movieResource;

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		movieResource = resId;
		setImageResource(resId);
		setVisibility(VISIBLE);
	}

	public void stop() {
		// GONE rather than INVISIBLE, so the view also gives up its space in the layout.
		setVisibility(GONE);
	}
}
