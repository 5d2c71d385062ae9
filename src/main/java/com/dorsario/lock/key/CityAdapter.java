/*
 * List adapter for provinces, cities or districts. Each row shows a name, with a letter header
 * above the first item of each letter group. The list must already be sorted by sort letters for
 * each header to appear once. getPositionForSection finds where a letter's group starts.
 */
package com.dorsario.lock.key;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.TerminusAddress;

import java.util.List;

/**
 * 省、市或区的列表，每个首字母的第一项上面显示该字母。
 */
class CityAdapter extends BaseAdapter {
	private final SelectCityActivity activity;
	private final List<TerminusAddress> list;

	CityAdapter(SelectCityActivity activity, List<TerminusAddress> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public TerminusAddress getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 第一个以该字母开头的位置，没有时返回 -1 */
	int getPositionForSection(int section) {
		// section is compared as a char code; for example, 'B' (66) matches the first item whose
		// letters start with B after upper-casing. Letters must be non-empty, or charAt(0) throws.
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters != null && letters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused; visibility and texts are set on every call, so nothing
		// carries over from a previous row.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_city, parent, false);
		}
		TerminusAddress address = getItem(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.city_catalog);
		// Null sort letters are shown as "#".
		String letters = address.getSortLetters() == null ? "#" : address.getSortLetters();
		// A header appears when the letters differ from the previous item's; for items A, A, B,
		// headers show at positions 0 and 2.
		boolean first = position == 0 || !letters.equals(getItem(position - 1).getSortLetters());
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(letters);
		((TextView) convertView.findViewById(R.id.city_name)).setText(address.getName());
		return convertView;
	}
}
