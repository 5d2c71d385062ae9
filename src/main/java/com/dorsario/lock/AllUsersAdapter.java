/*
 * Adapts a list of DeviceEntry to single-text rows showing each entry's index and key id, so index
 * 3 with key id "A1" reads "3.  A1". The list is stored as given, not copied, so later changes to
 * it appear after notifyDataSetChanged.
 */
package com.dorsario.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrario.terminus.model.DeviceEntry;

import java.util.List;

/**
 * 门禁用户列表：每行一个钥匙编号
 */
class AllUsersAdapter extends BaseAdapter {
	private final Context context;
	private final List<DeviceEntry> entries;

	AllUsersAdapter(Context context, List<DeviceEntry> entries) {
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public DeviceEntry getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be a TextView, because the row view itself is cast to one
			// below.
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_choice_item, parent, false);
		}
		DeviceEntry entry = getItem(position);
		((TextView) convertView).setText(entry.getIndex() + ".  " + entry.getKeyId());
		return convertView;
	}
}
