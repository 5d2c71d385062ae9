/*
 * Draws nine dot ImageViews, each lit or unlit depending on the current key; setKey replaces the
 * key and redraws the grid.
 */
package com.dorsario.lock.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorsario.lock.R;

/**
 * 设置手势时上方的小九宫格：第一次划出的手势经过的点亮起。
 */
class GestureGridAdapter extends BaseAdapter {

	private final SetGesturePasswordActivity activity;
	private String key = "";

	GestureGridAdapter(SetGesturePasswordActivity activity) {
		this.activity = activity;
	}

	void setKey(String key) {
		this.key = key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 9;
	}

	@Override
	public Object getItem(int position) {
		// A dot is lit when its index digit 0..8 appears anywhere in key. For example, key "0125"
		// lights dots 0, 1, 2 and 5.
		return key.indexOf(String.valueOf(position)) >= 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, and only their image is reset each time.
		ImageView dot = (ImageView) convertView;
		if (dot == null) {
			dot = new ImageView(activity);
		}
		dot.setImageResource((Boolean) getItem(position) ? R.drawable.gesture_dot_selected
				: R.drawable.gesture_dot_normal);
		return dot;
	}
}
