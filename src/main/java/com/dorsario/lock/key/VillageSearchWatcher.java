/*
 * Passes each edit of the search text to the activity's village filter.
 */
package com.dorsario.lock.key;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入即按名称或拼音过滤小区。
 */
class VillageSearchWatcher implements TextWatcher {
	private final SelectVillageActivity activity;

	VillageSearchWatcher(SelectVillageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Typing does nothing until a load has finished and the adapter exists. The full villages
		// list is passed each time, so deleting characters widens the results again.
		if (activity.villages != null && activity.villageAdapter != null) {
			activity.filterVillages(s.toString(), activity.villages);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
