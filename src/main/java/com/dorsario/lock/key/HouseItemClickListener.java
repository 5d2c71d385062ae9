/*
 * Uses the activity's currentLevel to walk three levels. The first two taps store the chosen node
 * and load its children into the same list, and the third tap returns all three selections with
 * result code 1.
 */
package com.dorsario.lock.key;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorsario.lock.bean.BuildingInfoBean;

/**
 * 楼栋 → 楼层 → 房号逐级选择；选好房号后交回三级（结果码 1，"current_building"、"current_floor"、
 * "current_house"）。
 */
class HouseItemClickListener implements AdapterView.OnItemClickListener {
	private final SelectHouseActivity activity;

	HouseItemClickListener(SelectHouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BuildingInfoBean item = activity.houseAdapter.getItem(position);
		// currentLevel advances before the asynchronous request goes out, so the next tap is read
		// as the deeper level.
		if (activity.currentLevel == activity.LEVEL_FIRST) {
			activity.selectedHouse = item;
			activity.currentLevel = activity.LEVEL_SECOND;
			new HouseLoader(activity, activity).loadChildren(item.getId());
		} else if (activity.currentLevel == activity.LEVEL_SECOND) {
			activity.pendingHouse = item;
			activity.currentLevel = activity.LEVEL_THIRD;
			new HouseLoader(activity, activity).loadChildren(item.getId());
		} else {
			activity.lastHouse = item;
			Intent data = new Intent();
			// These extras require BuildingInfoBean to be Parcelable or Serializable, as putExtra
			// accepts only those object types.
			data.putExtra("current_building", activity.selectedHouse);
			data.putExtra("current_floor", activity.pendingHouse);
			data.putExtra("current_house", item);
			activity.setResult(1, data);
			activity.finish();
		}
	}
}
