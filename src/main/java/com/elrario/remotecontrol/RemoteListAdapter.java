/*
 * Presents the box page's two lists, firstItems followed by secondItems, as one continuous list.
 * Both lists are read straight from the activity on every call, so changes show after
 * notifyDataSetChanged. Positions below the size of the first list map into firstItems, and the
 * rest are offset into secondItems.
 */
package com.elrario.remotecontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.model.KeyItem;
import com.elrario.remotecontrol.model.RemoteInfo;

/**
 * 盒子主页第一页：盒子上的子设备和遥控器（firstItems），之后是自定义按键遥控器（secondItems）
 */
public class RemoteListAdapter extends BaseAdapter {

	private final MyYkqActivity activity;

	public RemoteListAdapter(MyYkqActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null list counts as empty, so getCount works before the lists are loaded.
	 */
	int remoteCount() {
		return activity.firstItems == null ? 0 : activity.firstItems.size();
	}

	@Override
	public int getCount() {
		return remoteCount() + (activity.secondItems == null ? 0 : activity.secondItems.size());
	}

	@Override
	public Object getItem(int position) {
		if (position < remoteCount()) {
			return activity.firstItems.get(position);
		}
		// For example, with 3 first items, position 4 reads secondItems index 1.
		return activity.secondItems.get(position - remoteCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled: a view is inflated only when there is none to reuse, and the icon
			// and name are set again on every call.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_ykq, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.ykq_item_icon);
		TextView name = (TextView) convertView.findViewById(R.id.ykq_item_name);
		Object item = getItem(position);
		if (item instanceof RemoteInfo) {
			RemoteInfo remote = (RemoteInfo) item;
			// An icon resource of 0 means none was set, so the generic remote icon is used.
			icon.setImageResource(remote.getIconRes() != 0 ? remote.getIconRes() : R.drawable.rc);
			name.setText(remote.getName());
		} else {
			// Any item that is not a RemoteInfo is treated as a KeyItem.
			icon.setImageResource(R.drawable.rc);
			name.setText(((KeyItem) item).getName());
		}
		return convertView;
	}
}
