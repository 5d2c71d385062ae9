/*
 * Feeds the button grid of YbjActivity from its static itemList; a null list shows an empty grid.
 * Each cell shows the item's name. A status of 1 draws the on background with white text, and any
 * other status draws the off background with sky-blue text.
 */
package com.elrario.remotecontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.model.ControlItem;

/**
 * 自定义按键网格：按键名称，打开的按键高亮
 */
public class KeyAdapter extends BaseAdapter {

	private final YbjActivity activity;

	public KeyAdapter(YbjActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return YbjActivity.itemList == null ? 0 : YbjActivity.itemList.size();
	}

	@Override
	public ControlItem getItem(int position) {
		return YbjActivity.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The grid reuses inflated views, and every bind sets both the background and the text
			// colour, so a recycled cell never keeps the previous item's look.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_ybj_key, parent, false);
		}
		ControlItem item = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.ybj_key_name);
		name.setText(item.getName());
		boolean on = item.getStatus() == 1;
		name.setBackgroundResource(on ? R.drawable.bg_tab_on : R.drawable.bg_tab_off);
		name.setTextColor(activity.getResources().getColor(on ? R.color.auto_white : R.color.sky_blue));
		return convertView;
	}
}
