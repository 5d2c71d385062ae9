package com.dorsario.lock.key;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.TerminusAddress;

import java.util.List;

/**
 * 所选地区的小区列表。
 */
class VillageAdapter extends BaseAdapter {
	private final Context context;
	private List<TerminusAddress> villages;

	VillageAdapter(Context context, List<TerminusAddress> villages) {
		this.context = context;
		this.villages = villages;
	}

	void updateData(List<TerminusAddress> villages) {
		this.villages = villages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return villages == null ? 0 : villages.size();
	}

	@Override
	public TerminusAddress getItem(int position) {
		return villages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(getItem(position).getName());
		return convertView;
	}
}
