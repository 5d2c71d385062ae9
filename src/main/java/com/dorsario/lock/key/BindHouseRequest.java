/*
 * Binds a house. The remark is stored on KeyBandCell, then the HouseRequest base posts to
 * VillageInfo/BindHouse. On success the page shows a message, returns result code 1 and closes.
 */
package com.dorsario.lock.key;

import android.content.Context;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;

import java.util.HashMap;

/**
 * 绑定房屋（VillageInfo/BindHouse）；成功后以结果码 1 返回，让房屋列表刷新。
 */
class BindHouseRequest extends HouseRequest {

	BindHouseRequest(Context context, KeyBandCell activity) {
		super(context, activity);
	}

	void bind(String remark) {
		// The remark goes onto the activity, not into the map, which is passed empty.
		activity.remark = remark;
		post("VillageInfo/BindHouse", new HashMap<String, Object>());
	}

	@Override
	void onSuccess(HttpResult result) {
		activity.showToast(R.string.bind_house_success);
		activity.setResult(1);
		activity.finish();
	}
}
