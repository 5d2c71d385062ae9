/*
 * Shared flow for answering an invitation. A subclass fixes the endpoint and the success text.
 * request sends the record id and the logged-in user id as signed body fields. A successful
 * envelope hands the text to ReceiveKeyActivity.onReceiveSuccess, and failures are passed to
 * EnvelopeCallback together with invite_answer_failed.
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
 * 回复一条邀请（接受或拒绝）；成功后交给 ReceiveKeyActivity.onReceiveSuccess。
 */
abstract class InviteAnswerTask {
	private final Context context;
	private final ReceiveKeyActivity activity;
	private final String url;
	private final int successText;

	InviteAnswerTask(Context context, ReceiveKeyActivity activity, String url, int successText) {
		this.context = context;
		this.activity = activity;
		this.url = url;
		this.successText = successText;
	}

	void request(String recordId) {
		String userId = AppApplication.getInstance().getLoginUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		// Null ids become empty strings in both the map and the body, so the signed text matches
		// the posted fields.
		map.put("id", recordId == null ? "" : recordId);
		map.put("userid", userId == null ? "" : userId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", recordId == null ? "" : recordId);
		params.addBodyParameter("userid", userId == null ? "" : userId);
		// build adds only timestamp and sign, so id and userid must already be in params by this
		// point.
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post(url, params, new EnvelopeCallback(activity, R.string.invite_answer_failed) {
			@Override
			protected void onResult(HttpResult result) {
				// successText is the string resource id chosen by the subclass.
				activity.onReceiveSuccess(successText);
			}
		});
	}
}
