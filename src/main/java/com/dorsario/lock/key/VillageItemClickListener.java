/*
 * Stores the tapped village on the activity and opens the house picker for it with request code 1.
 */
package com.dorsario.lock.key;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 选中小区后打开楼栋/楼层/房号选择；选好后由 SelectVillageActivity.onActivityResult 交回。
 */
class VillageItemClickListener implements AdapterView.OnItemClickListener {
	private final SelectVillageActivity activity;

	VillageItemClickListener(SelectVillageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Set before the picker opens, so it is still set when the result comes back.
		activity.selectedVillage = activity.villageAdapter.getItem(position);
		Intent intent = new Intent(activity, SelectHouseActivity.class);
		// The house picker reads the village id from the "village_id" extra.
		intent.putExtra("village_id", activity.selectedVillage.getId());
		activity.startActivityForResult(intent, 1);
	}
}
