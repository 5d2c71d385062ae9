/*
 * Reads the activity's boxes field on every call instead of keeping its own copy. After
 * BindBoxHandler reloads that field, calling notifyDataSetChanged is enough to show the new data.
 */
package com.elrario.remotecontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.model.DeviceInfo;

/**
 * 已绑定盒子的列表：名称和MAC地址
 */
public class BoxAdapter extends BaseAdapter {

	private final BindBoxActivity activity;

	public BoxAdapter(BindBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return activity.boxes == null ? 0 : activity.boxes.size();
	}

	@Override
	public DeviceInfo getItem(int position) {
		return activity.boxes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only a missing one is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_bind_hezi, parent, false);
		}
		DeviceInfo box = getItem(position);
		((TextView) convertView.findViewById(R.id.hezi_name)).setText(box.getName());
		((TextView) convertView.findViewById(R.id.hezi_mac)).setText(box.getAddress());
		return convertView;
	}
}
