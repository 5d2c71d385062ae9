/*
 * Adapts a list of lock records for a list view: each row is inflated once and then recycled, and
 * filled with the record's name, MAC, bound name and an enabled or disabled label. The adapter
 * keeps the caller's list itself rather than a copy, so whoever changes that list must call
 * notifyDataSetChanged before the rows follow.
 */
package com.dorsario.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.bean.GZFInfo;

import java.util.List;

/**
 * 待同步的门锁记录：房屋名、MAC 和启用状态。
 */
class GzfListAdapter extends BaseAdapter {
	private final Context context;
	private final List<GZFInfo> records;

	GzfListAdapter(Context context, List<GZFInfo> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public GZFInfo getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with a record when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds every view, so only a null convertView is inflated; attach
		// is false because the list view adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gzf_device, parent, false);
		}
		GZFInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.gzf_device_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.gzf_device_mac)).setText(info.getMacAddress());
		((TextView) convertView.findViewById(R.id.gzf_bind_name)).setText(info.getBindName());
		((TextView) convertView.findViewById(R.id.gzf_state)).setText(info.isIsEnable()
				? R.string.gzf_state_enabled : R.string.gzf_state_disabled);
		return convertView;
	}
}
