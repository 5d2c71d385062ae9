/*
 * Drives the two-level picker: a province click switches the same list to that province's cities,
 * and a city click returns it to the caller.
 */
package com.dorsario.payment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 点击省份时列出它的城市；点击城市时以结果码 11 返回 "city"。
 */
class CityItemClickListener implements OnItemClickListener {

	private final PaymentCityActivity activity;

	CityItemClickListener(PaymentCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.showingProvinces) {
			activity.selectedPosition = position;
			activity.selectedProvince = activity.provinces.get(position);
			// The adapter reads cities and showingProvinces, so both are set before
			// notifyDataSetChanged; setSelection(0) then starts the city list at the top.
			activity.cities = activity.selectedProvince.getCities();
			activity.showingProvinces = false;
			activity.setTitle3(activity.selectedProvince.getProvinceName());
			activity.cityAdapter.notifyDataSetChanged();
			activity.cityListView.setSelection(0);
		} else {
			Intent intent = new Intent();
			// The city goes through putExtra, so its type must be one an Intent can carry, such as
			// Serializable or Parcelable.
			intent.putExtra("city", activity.cities.get(position));
			activity.setResult(11, intent);
			activity.finish();
		}
	}
}
