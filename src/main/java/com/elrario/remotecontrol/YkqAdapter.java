package com.elrario.remotecontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 公共遥控器列表：每项一个遥控器名称
 */
public class YkqAdapter extends BaseAdapter {

	private final Public_Ykq_Activity activity;

	public YkqAdapter(Public_Ykq_Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public String getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(getItem(position));
		return convertView;
	}
}
