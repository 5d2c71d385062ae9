/*
 * Adapter for device-search results. It keeps the list passed to setDevices by reference rather
 * than copying it. Each row shows the name, falling back to the address when the name is null or
 * empty, and shows the address on the second line.
 */
package com.elrario.remotecontrol;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的设备列表：名称（没有名称时显示地址）和地址
 */
public class DeviceListAdapter extends BaseAdapter {

	private final SousuoHezi_Activity activity;
	/**
	 * Starts empty so getCount works before any search result arrives.
	 */
	private List<SearchResult> devices = new ArrayList<SearchResult>();

	public DeviceListAdapter(SousuoHezi_Activity activity) {
		this.activity = activity;
	}

	public void setDevices(List<SearchResult> devices) {
		// The same list object is kept, so the caller must call notifyDataSetChanged after
		// changing it. The list must not be null, because getCount reads its size.
		this.devices = devices;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public SearchResult getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_hezi, parent, false);
		}
		SearchResult result = devices.get(position);
		TextView nameView = (TextView) convertView.findViewById(R.id.hezi_device_name);
		TextView addressView = (TextView) convertView.findViewById(R.id.hezi_device_address);
		nameView.setText(TextUtils.isEmpty(result.getName()) ? result.getAddress() : result.getName());
		addressView.setText(result.getAddress());
		return convertView;
	}
}
