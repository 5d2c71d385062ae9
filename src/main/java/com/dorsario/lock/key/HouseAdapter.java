package com.dorsario.lock.key;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.BuildingInfoBean;

import java.util.List;

/**
 * 当前一级的楼栋、楼层或房号。
 */
class HouseAdapter extends BaseAdapter {
	private final Context context;
	private final List<BuildingInfoBean> list;

	HouseAdapter(Context context, List<BuildingInfoBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public BuildingInfoBean getItem(int position) {
		return list.get(position);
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
