/*
 * Supplies a fixed grid of CELLS cells. getView labels each cell from activity.keyNames, sets its
 * background from studiedKeys, and sends clicks to activity.dispatchKey with the cell's key name.
 */
package com.elrario.remotecontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 自定义遥控器重新学习页的 7×4 按键格：按保存的按键布局（keyNames，格子位置 -> 按键名）摆放按键；
 * 点格子里的按键开始学习这个键，本次已学的键显示为已学
 */
public class ZidingyiKeyAdapter extends BaseAdapter {

	static final int CELLS = 7 * 4;

	private final NewStudyZidingyiYkqActivity activity;

	public ZidingyiKeyAdapter(NewStudyZidingyiYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		// While keyNames is null, every cell gets a null name, and getView draws that as a blank
		// cell that does nothing when clicked.
		return activity.keyNames == null ? null : activity.keyNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_key_cell, parent, false));
		final String name = (String) getItem(position);
		cell.setText(name == null ? "" : KeyNames.label(activity, name));
		Boolean learned = name == null ? null : NewStudyZidingyiYkqActivity.studiedKeys.get(name);
		// learned is checked for null before unboxing, so a key missing from studiedKeys shows the
		// normal background.
		cell.setBackgroundResource(learned != null && learned ? R.drawable.btn_studied : R.drawable.btn_press_bg_selector);
		// The listener is set on every call, even to null, because a recycled convertView would
		// otherwise keep the click action of an earlier cell.
		cell.setOnClickListener(name == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.dispatchKey(name);
			}
		});
		return cell;
	}
}
