/*
 * Loads one key invitation by record id from Family/Get and shows it on ReceiveKeyActivity. Accept
 * and reject are enabled only while the invitation is pending. Any failure leaves invitedBean
 * null, puts an error text in the message view and disables both buttons. The same request also
 * marks the linked push message read, at most once per activity, with a post whose reply is
 * ignored.
 */
package com.dorsario.lock.invite;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.invite.bean.MyInvitedBean;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 取一条钥匙邀请（Family/Get）并显示：谁邀请你使用哪个小区哪一户的钥匙；已处理过的邀请不能再接受或拒绝。
 * 未读的消息同时标记为已读。
 */
class KeyInfoLoader {
	private final Context context;
	private final ReceiveKeyActivity activity;

	KeyInfoLoader(Context context, ReceiveKeyActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	void request(String recordId) {
		// Only the record id is signed here; no user id is sent to Family/Get.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", recordId == null ? "" : recordId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", recordId == null ? "" : recordId);
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post("Family/Get", params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (!httpResult.isIsSuccess()) {
						// A refused request shows the server's message and disables both buttons.
						show(null, httpResult.getMessage());
						return;
					}
					// Data is JSON for one MyInvitedBean; a malformed string throws into the catch
					// below.
					MyInvitedBean bean = new Gson().fromJson(httpResult.getData(), MyInvitedBean.class);
					show(bean, null);
				} catch (Exception e) {
					e.printStackTrace();
					show(null, context.getString(R.string.invite_load_failed));
				}
			}

			@Override
			public void onFailure(String error) {
				show(null, context.getString(R.string.invite_load_failed));
			}
		});
		// This block does not depend on the Family/Get result, so the read mark is sent even when
		// loading fails. isRead is set at once, so a second request on the same activity posts no
		// second mark.
		if (!activity.isRead && !TextUtils.isEmpty(activity.messageId)) {
			String userId = AppApplication.getInstance().getLoginUserId();
			Map<String, Object> readMap = new HashMap<String, Object>();
			readMap.put("MessageId", activity.messageId);
			readMap.put("userid", userId == null ? "" : userId);
			RequestParams readParams = new RequestParams();
			readParams.addBodyParameter("MessageId", activity.messageId);
			readParams.addBodyParameter("userid", userId == null ? "" : userId);
			readParams = ParamsBuilder.build(context, readMap, readParams);
			// The null callback means the reply to the read mark is not handled.
			new HttpClient(context, false).post("PushAppMessage/SetRead", readParams, null);
			activity.isRead = true;
		}
	}

	private void show(MyInvitedBean bean, String error) {
		// invitedBean always matches what is displayed, and it is null after any error.
		activity.invitedBean = bean;
		if (bean == null) {
			activity.messageView.setText(error);
			activity.acceptButton.setEnabled(false);
			activity.rejectButton.setEnabled(false);
			return;
		}
		String text = context.getString(R.string.invite_message_format, bean.getUserName(),
				bean.getVillageName(), bean.getHouseName());
		// State 0 为待处理，1 已接受，2 已拒绝
		if (bean.getState() == 1) {
			text += "\n" + context.getString(R.string.invite_state_accepted);
		} else if (bean.getState() == 2) {
			text += "\n" + context.getString(R.string.invite_state_rejected);
		}
		activity.messageView.setText(text);
		activity.acceptButton.setEnabled(bean.getState() == 0);
		activity.rejectButton.setEnabled(bean.getState() == 0);
	}
}
