/*
 * Shows one row per house by flattening the villages given to setData into two parallel lists, so
 * the row at index i pairs rowVillages[i] with rowHouses[i]. UserBandVillageList feeds it from
 * VillageRefreshListener. In the activity's select mode, a tap stores the chosen village on the
 * activity and returns both objects to the caller.
 */
package com.dorsario.lock.more;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.VillageInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我绑定的房屋，一行一户：小区名和楼栋、楼层、房号。选择模式下点一行把小区和房屋交回
 * （结果码 21，"village"、"house"）。
 */
class VillageAdapter extends BaseAdapter {
	private final UserBandVillageList activity;
	private final List<VillageInfoBean> rowVillages = new ArrayList<VillageInfoBean>();
	private final List<HouseInfoBean> rowHouses = new ArrayList<HouseInfoBean>();

	VillageAdapter(UserBandVillageList activity) {
		this.activity = activity;
	}

	/**
	 * For example, village A with houses 1 and 2 plus village B with house 3 gives three rows:
	 * A-1, A-2, B-3; a village with an empty house list adds no row.
	 */
	void setData(List<VillageInfoBean> villages) {
		rowVillages.clear();
		rowHouses.clear();
		if (villages != null) {
			for (VillageInfoBean village : villages) {
				for (HouseInfoBean house : village.getH()) {
					rowVillages.add(village);
					rowHouses.add(house);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rowHouses.size();
	}

	@Override
	public HouseInfoBean getItem(int position) {
		return rowHouses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_band_village, parent,
					false);
		}
		final VillageInfoBean village = rowVillages.get(position);
		final HouseInfoBean house = rowHouses.get(position);
		((TextView) convertView.findViewById(R.id.village_name)).setText(village.getName());
		((TextView) convertView.findViewById(R.id.house_name)).setText(house.getBuilding_Name()
				+ " " + house.getFloor_Name() + " " + house.getName());
		convertView.findViewById(R.id.house_admin).setVisibility(
				house.isIsAdmin() ? View.VISIBLE : View.GONE);
		// Outside select mode no click listener is attached here, so rows do nothing on tap.
		if (activity.selectMode) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.selectedVillage = village;
					Intent data = new Intent();
					data.putExtra("village", village);
					data.putExtra("house", house);
					// Result code 21 with the extras village and house is what the caller reads;
					// finishing right after delivers it.
					activity.setResult(21, data);
					activity.finish();
				}
			});
		}
		return convertView;
	}
}
