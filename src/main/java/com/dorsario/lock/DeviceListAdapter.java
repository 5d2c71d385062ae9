package com.dorsario.lock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.bean.GZFInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The locks found by GZFListActivity: device name, MAC, the house it is bound to and whether it
 * is enabled.
 */
class DeviceListAdapter extends BaseAdapter {
	private final GZFListActivity activity;
	private List<GZFInfo> items;

	DeviceListAdapter(GZFListActivity activity) {
		this.activity = activity;
		this.items = activity.devices;
	}

	/** Drops the shown rows when the screen stops; the next resume builds a new adapter. */
	public void release() {
		items = new ArrayList<GZFInfo>();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GZFInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_gzf_device, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.gzf_device_name);
			holder.mac = (TextView) convertView.findViewById(R.id.gzf_device_mac);
			holder.bindName = (TextView) convertView.findViewById(R.id.gzf_bind_name);
			holder.state = (TextView) convertView.findViewById(R.id.gzf_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GZFInfo info = getItem(position);
		holder.name.setText(info.getDevice() == null ? "" : info.getDevice().getName());
		holder.mac.setText(info.getMacAddress());
		holder.bindName.setText(info.getBindName());
		holder.state.setText(info.isIsEnable() ? R.string.gzf_state_enabled : R.string.gzf_state_disabled);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView mac;
		TextView bindName;
		TextView state;
	}
}
