/*
 * Adapts the fixed 28-cell key grid of the custom remote page to the static keyMap, which maps a
 * cell position to a key name. placeKey writes into the map, keeps keyCount equal to the number of
 * filled cells and redraws. getView reads the map and the static keyStates map to label each cell
 * and mark it learned. A tap on a filled cell hands its key name to the page's dispatchKey.
 */
package com.elrario.remotecontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 自定义遥控器的 7×4 按键格：拖进来的按键按格子位置记在 DragViewActivity.keyMap；
 * 点格子里的按键开始学习这个键，已学的键显示为已学
 */
public class KeyGridAdapter extends BaseAdapter {

	static final int CELLS = 7 * 4;

	private final DragViewActivity activity;

	public KeyGridAdapter(DragViewActivity activity) {
		this.activity = activity;
	}

	/** 把按键放到这个格子（格子里原来的按键被替换） */
	public void placeKey(int position, String name) {
		DragViewActivity.keyMap.put(position, name);
		// keyCount counts filled cells, not placements, so replacing the key in an occupied cell
		// leaves it unchanged.
		activity.keyCount = DragViewActivity.keyMap.size();
		notifyDataSetChanged();
	}

	/**
	 * Searches the map's values, so it answers whether a key name sits in any cell.
	 */
	public boolean containsKey(String name) {
		return DragViewActivity.keyMap.containsValue(name);
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return DragViewActivity.keyMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_key_cell, parent, false));
		final String name = DragViewActivity.keyMap.get(position);
		cell.setText(name == null ? "" : KeyNames.label(activity, name));
		// Only a stored true counts as learned. An empty cell, a null keyStates map or a missing
		// entry falls back to the pressable background.
		Boolean learned = name == null || DragViewActivity.keyStates == null ? null : DragViewActivity.keyStates.get(name);
		cell.setBackgroundResource(learned != null && learned ? R.drawable.btn_studied : R.drawable.btn_press_bg_selector);
		// Empty cells get a null listener, so a recycled view does not keep the click handler of
		// the key it showed before.
		cell.setOnClickListener(name == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.dispatchKey(name);
			}
		});
		return cell;
	}
}
