/*
 * Backs the scene-add device list with the page's items list and keeps the page's itemsToAdd list
 * in step with the checkboxes. Rows are recycled, so each bind re-reads the checked state from
 * itemsToAdd instead of keeping it in the view.
 */
package com.elrario.remotecontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.model.ItemEntry;

/**
 * 情景添加设备列表：每个设备一个勾选框，勾选的设备放进 itemsToAdd
 */
public class ItemAdapter extends BaseAdapter {

	private final QjAddShebeiActivity activity;

	public ItemAdapter(QjAddShebeiActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public ItemEntry getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_qj_shebei, parent, false);
		}
		final ItemEntry item = getItem(position);
		((TextView) convertView.findViewById(R.id.qj_shebei_name)).setText(item.getName());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.qj_shebei_check);
		// The old listener is removed before setChecked. Otherwise setting the recycled box's
		// state would fire the listener bound to the previous row's item and add or remove the
		// wrong entry.
		check.setOnCheckedChangeListener(null);
		check.setChecked(activity.itemsToAdd.contains(item));
		check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The contains check keeps each item at most once in itemsToAdd.
					if (!activity.itemsToAdd.contains(item)) {
						activity.itemsToAdd.add(item);
					}
				} else {
					activity.itemsToAdd.remove(item);
				}
			}
		});
		return convertView;
	}
}
