/*
 * Adds the owner id and the share flag to the common bind-house fields, and shows a confirm dialog
 * once the server accepts.
 */
package com.dorsario.lock.key;

import android.content.Context;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请与业主共享房屋（VillageInfo/ApplyHouse，带业主编号）；提交后提示等待业主同意。
 */
class SubmitHouseRequest extends HouseRequest {

	SubmitHouseRequest(Context context, KeyBandCell activity) {
		super(context, activity);
	}

	void submit(boolean share) {
		Map<String, Object> extra = new HashMap<String, Object>();
		extra.put("ownerid", activity.ownerId);
		// Sent as the text "true" or "false" by the body-parameter loop in HouseRequest.
		extra.put("isshare", share);
		post("VillageInfo/ApplyHouse", extra);
	}

	@Override
	void onSuccess(HttpResult result) {
		activity.showConfirmDialog(context.getString(R.string.apply_house_submitted), this);
	}
}
