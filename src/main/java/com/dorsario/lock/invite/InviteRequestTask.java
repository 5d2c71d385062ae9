/*
 * Sends a remote key invitation. The house, phone number, country code, start and end time and
 * village name are signed and posted to Family/InviteRemote. On success the activity's
 * inviteRequest is cleared and onInviteSuccess runs. On failure only inviteRequest is cleared,
 * with invite_failed passed to EnvelopeCallback.
 */
package com.dorsario.lock.invite;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程邀请：把这套房一段时间（秒）的钥匙发给一个手机号（Family/InviteRemote）。
 */
class InviteRequestTask {
	private final Context context;
	private final DistanceInviteKeyActivity activity;

	InviteRequestTask(Context context, DistanceInviteKeyActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	void request(String mobileNo, String countryCode, String startTime, String endTime, String villageName) {
		String userId = AppApplication.getInstance().getLoginUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId == null ? "" : userId);
		map.put("houseid", activity.houseInfo.getId());
		map.put("mobileno", mobileNo);
		map.put("countrycode", countryCode);
		map.put("starttime", startTime);
		map.put("endtime", endTime);
		map.put("villagename", villageName);
		RequestParams params = new RequestParams();
		// Body fields are copied from the map itself, so the posted values are exactly the signed
		// ones. String.valueOf turns a null into "null", the same text the signature uses.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post("Family/InviteRemote", params, new EnvelopeCallback(activity, R.string.invite_failed) {
			@Override
			protected void onResult(HttpResult result) {
				// inviteRequest is cleared in both outcomes before anything else runs.
				activity.inviteRequest = null;
				activity.onInviteSuccess();
			}

			@Override
			protected void onFailed() {
				activity.inviteRequest = null;
			}
		});
	}
}
