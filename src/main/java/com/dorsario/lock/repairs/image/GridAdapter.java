/*
 * Shows a grid of image file paths with a checkbox on each cell; tapping a cell toggles its
 * position in selectItems and redraws that checkbox. The selection list is the only state shared
 * between getView and its click listeners, and getSelectItems hands out that same live list, so
 * callers see positions in the order they were tapped.
 */
package com.dorsario.lock.repairs.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorsario.lock.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹里的照片网格，点击照片勾选或取消；getSelectItems 按勾选顺序返回位置。
 */
public class GridAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> paths;
	/**
	 * Selected positions in tap order; a position appears at most once because each click either
	 * removes it or adds it.
	 */
	private final List<Integer> selectItems = new ArrayList<Integer>();

	public GridAdapter(Context context, List<String> paths, GridView gridView) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.paths = paths == null ? new ArrayList<String>() : paths;
	}

	public List<Integer> getSelectItems() {
		return selectItems;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pic_grid_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
		// A recycled cell may still show another photo, so the placeholder is set before the
		// asynchronous load replaces it.
		image.setImageResource(R.drawable.add_icon);
		ImageLoader.getInstance().displayImage("file://" + paths.get(position), image);
		// The checked state comes from selectItems, not from whatever the recycled view last
		// showed.
		checkBox.setChecked(selectItems.contains(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectItems.contains(position)) {
					// Boxing to Integer makes remove delete the matching value; remove(int) would
					// instead drop whatever element sits at index position.
					selectItems.remove(Integer.valueOf(position));
				} else {
					selectItems.add(position);
				}
				checkBox.setChecked(selectItems.contains(position));
			}
		});
		return convertView;
	}
}
