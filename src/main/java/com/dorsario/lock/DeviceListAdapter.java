package com.dorsario.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.bean.GZFInfo;
import com.dorsario.lock.bean.MyBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The locks found by GZFListActivity: device name, MAC, the house it is bound to and whether it
 * is enabled. Built for TerminusSelectPierDevice it shows that screen's found "TSL" locks instead:
 * name, MAC and whether the lock is already paired (a saved key) or bonded.
 */
class DeviceListAdapter extends BaseAdapter {
	private final GZFListActivity activity;
	private List<GZFInfo> items;
	private final TerminusSelectPierDevice pier;
	private final boolean showAll;

	DeviceListAdapter(GZFListActivity activity) {
		this.activity = activity;
		this.items = activity.devices;
		this.pier = null;
		this.showAll = false;
	}

	/** showAll false: locks already paired on this phone are marked as such */
	DeviceListAdapter(Context context, TerminusSelectPierDevice pier, boolean showAll) {
		this.activity = null;
		this.items = new ArrayList<GZFInfo>();
		this.pier = pier;
		this.showAll = showAll;
	}

	/** The found lock of a TerminusSelectPierDevice row */
	MyBluetoothDevice getPierDevice(int position) {
		return pier.foundDevices.get(position);
	}

	/** Drops the shown rows when the screen stops; the next resume builds a new adapter. */
	public void release() {
		items = new ArrayList<GZFInfo>();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return pier != null ? pier.foundDevices.size() : items.size();
	}

	@Override
	public GZFInfo getItem(int position) {
		return pier != null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gzf_device, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.gzf_device_name);
			holder.mac = (TextView) convertView.findViewById(R.id.gzf_device_mac);
			holder.bindName = (TextView) convertView.findViewById(R.id.gzf_bind_name);
			holder.state = (TextView) convertView.findViewById(R.id.gzf_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (pier != null) {
			MyBluetoothDevice found = getPierDevice(position);
			holder.name.setText(found.device.getName());
			holder.mac.setText(found.getAddress());
			holder.bindName.setText("");
			boolean saved = !showAll && pier.isSavedDevice(found.device);
			holder.state.setText(saved ? R.string.pier_saved
					: pier.isBondedDevice(found.device) ? R.string.pier_bonded : R.string.pier_new);
			return convertView;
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
