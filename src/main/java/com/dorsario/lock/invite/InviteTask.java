/*
 * Submits invitations for the house. Phone numbers and names arrive already joined into single
 * strings and are sent, signed, with the user and house ids to Family/Invite. Success clears the
 * activity's inviteTask and closes the page through finishSuccessfully. Failure only clears
 * inviteTask, so the page stays open for another submit.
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
 * 把填好的手机号和称呼（以";"分隔）作为这套房的邀请发出（Family/Invite）；成功后关闭邀请页，
 * 失败时提示原因，可以改了再提交。
 */
class InviteTask {
	private final Context context;
	private final AddInvitedActivity activity;

	InviteTask(Context context, AddInvitedActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	void request(String phoneNumbers, String contactNames) {
		String userId = AppApplication.getInstance().getLoginUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId == null ? "" : userId);
		map.put("houseid", activity.houseInfo.getId());
		// Both strings are sent as given; nothing here checks that they hold the same number of
		// entries.
		map.put("mobilenos", phoneNumbers);
		map.put("names", contactNames);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId == null ? "" : userId);
		params.addBodyParameter("houseid", activity.houseInfo.getId());
		params.addBodyParameter("mobilenos", phoneNumbers);
		params.addBodyParameter("names", contactNames);
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post("Family/Invite", params, new EnvelopeCallback(activity, R.string.invite_failed) {
			@Override
			protected void onResult(HttpResult result) {
				// inviteTask is cleared before the page closes, matching the failure path.
				activity.inviteTask = null;
				activity.finishSuccessfully();
			}

			@Override
			protected void onFailed() {
				activity.inviteTask = null;
			}
		});
	}
}
