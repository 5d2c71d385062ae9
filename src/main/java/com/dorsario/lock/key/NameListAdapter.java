/*
 * Base for single-name lists. Subclasses supply only getName, and updateData swaps the whole list
 * and refreshes the attached view.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;

import java.util.List;

/**
 * 选择界面的列表：每项只显示一个名称（item_select_text）。
 */
abstract class NameListAdapter<T> extends BaseAdapter {
	private final Context context;
	/**
	 * Not final, because updateData replaces it; a null list counts as empty.
	 */
	private List<T> list;

	NameListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	void updateData(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 列表中显示的名称 */
	protected abstract String getName(T item);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		// Expects a position from 0 to getCount() - 1.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a row is inflated only when none is passed in, and its text is set
		// every time so a reused row shows the new item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(getName(getItem(position)));
		return convertView;
	}
}
