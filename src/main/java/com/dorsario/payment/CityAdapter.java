/*
 * Adapter that shows either the provinces or the selected province's cities, checking the
 * activity's showingProvinces flag on every call. Section headers come from the activity's letter
 * lookups: a row shows its initial only when it is the first position for that letter.
 */
package com.dorsario.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 省份或城市列表（由 PaymentCityActivity.showingProvinces 决定），每个首字母的第一项上显示该字母。
 */
class CityAdapter extends BaseAdapter {

	private final PaymentCityActivity activity;

	CityAdapter(PaymentCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		if (activity.showingProvinces) {
			return activity.provinces == null ? 0 : activity.provinces.size();
		}
		return activity.cities == null ? 0 : activity.cities.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.showingProvinces ? activity.provinces.get(position) : activity.cities
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.city_list_item, parent, false);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.catalog);
		TextView name = (TextView) convertView.findViewById(R.id.city_name);

		// getLetterForPosition gives a character code; e.g. if rows 3 and 4 both map to 'B' and
		// the first 'B' position is 3, only row 3 shows the "B" header.
		int section = activity.getLetterForPosition(position);
		if (position == activity.getPositionForLetter(section)) {
			// Visibility is set in both branches, so a recycled row never keeps a header from its
			// previous position.
			letter.setVisibility(View.VISIBLE);
			letter.setText(String.valueOf((char) section));
		} else {
			letter.setVisibility(View.GONE);
		}
		name.setText(activity.showingProvinces ? activity.provinces.get(position).getProvinceName()
				: activity.cities.get(position).getCityName());
		return convertView;
	}
}
