/*
 * Runs a three-step selection on one shared list. Each tap records the chosen code and name on the
 * activity, loads the sorted child list, advances currentLevel and shows the children. A tap at
 * the region level, or on a city that has no regions, sends the result back and closes the screen,
 * so the province and city fields must already be set by the earlier taps.
 */
package com.dorsario.lock.key;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.TerminusAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 省 → 市 → 区逐级选择；选好区（或该市没有区）后把名称和三级编号交回。
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
	private final SelectCityActivity activity;

	CityItemClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TerminusAddress address = activity.cityAdapter.getItem(position);
		TextView title = (TextView) activity.findViewById(R.id.title_tv);
		if (activity.currentLevel == activity.LEVEL_PROVINCE) {
			activity.selectedProvinceCode = address.getPk();
			activity.selectedProvinceName = address.getName();
			// cityMap is keyed by province code, and sorted turns a code missing from the map into
			// an empty list.
			activity.cityList = sorted(activity.cityMap.get(address.getPk()));
			activity.currentLevel = activity.LEVEL_CITY;
			title.setText(R.string.title_select_city);
			next(activity.cityList);
		} else if (activity.currentLevel == activity.LEVEL_CITY) {
			activity.selectedCityCode = address.getPk();
			activity.selectedCityName = address.getName();
			activity.regionList = sorted(activity.regionMap.get(address.getPk()));
			// With no regions, region_id carries the city code and the region name is empty, so
			// result_city ends with a trailing space.
			if (activity.regionList.isEmpty()) {
				finish(address.getPk(), "");
			} else {
				activity.currentLevel = activity.LEVEL_REGION;
				title.setText(R.string.title_select_region);
				next(activity.regionList);
			}
		} else {
			activity.selectedRegionName = address.getName();
			finish(address.getPk(), address.getName());
		}
	}

	/**
	 * Sorts a copy so the lists stored in cityMap and regionMap keep their own order; a null list
	 * becomes an empty one.
	 */
	private List<TerminusAddress> sorted(List<TerminusAddress> list) {
		List<TerminusAddress> copy = list == null ? new ArrayList<TerminusAddress>()
				: new ArrayList<TerminusAddress>(list);
		Collections.sort(copy, activity.pinyinComparator);
		return copy;
	}

	private void next(List<TerminusAddress> list) {
		// Resetting lastPosition makes the scroll listener refresh the letter tip for the new
		// list. Clearing the search box drops the filter from the previous level before the new
		// list is shown.
		activity.lastPosition = -1;
		activity.searchEditText.setText("");
		activity.showCities(list);
	}

	private void finish(String regionId, String regionName) {
		Intent data = new Intent();
		data.putExtra("result_city", activity.selectedProvinceName + " " + activity.selectedCityName
				+ " " + regionName);
		data.putExtra("province_id", activity.selectedProvinceCode);
		data.putExtra("city_id", activity.selectedCityCode);
		data.putExtra("region_id", regionId);
		// The caller receives result code 7 with the three ids as extras.
		activity.setResult(7, data);
		activity.finish();
	}
}
