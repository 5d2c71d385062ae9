/*
 * Builds the cells of the custom-remote test grid. There is always a fixed count of
 * KeyGridAdapter.CELLS positions, and keyMap gives the key name at each position. Filled cells
 * show the key's label and send that key on tap. Empty positions show a blank cell.
 */
package com.elrario.remotecontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 自定义遥控器测试页的按键格：按 keyMap 的位置显示按键，点按键发射它学到的红外码
 */
public class TestGridAdapter extends BaseAdapter {

	private final DragViewTestActivity activity;

	public TestGridAdapter(DragViewTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is fixed, not keyMap's size, so positions with no entry in keyMap still
		// produce empty cells.
		return KeyGridAdapter.CELLS;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position with no key.
		return activity.keyMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so every property set below must be reset for empty cells
		// too.
		TextView cell = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_key_cell, parent, false));
		final String name = activity.keyMap.get(position);
		cell.setText(name == null ? "" : KeyNames.label(activity, name));
		// Resource 0 removes the background, so a recycled cell that held a key does not keep its
		// button look.
		cell.setBackgroundResource(name == null ? 0 : R.drawable.btn_press_bg_selector);
		// Empty cells get a null listener, so a reused view never sends the key from its previous
		// position.
		cell.setOnClickListener(name == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.sendKey(name);
			}
		});
		return cell;
	}
}
