/*
 * Filters the current level's list on each edit by passing the whole text to the activity; the
 * before and after hooks do nothing.
 */
package com.dorsario.lock.key;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入即过滤当前这一级的列表。
 */
class CitySearchWatcher implements TextWatcher {
	private final SelectCityActivity activity;

	CitySearchWatcher(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This also fires when the text is cleared in code, so filterCities then receives an empty
		// string.
		activity.filterCities(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
