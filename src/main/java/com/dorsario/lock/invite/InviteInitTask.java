/*
 * Runs when the add-invitation page opens. It posts the user and house ids to
 * Family/GetInviteQuota and reads the remaining quota from the Data text. It then either adds that
 * many input rows or shows a message and closes the page. Each failure path ends the same way: a
 * server refusal, bad data, zero quota or a network error all show a message and call finish().
 */
package com.dorsario.lock.invite;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开邀请页时向服务器要这套房还能邀请几人（Family/GetInviteQuota），按名额加输入行（最多4行）；
 * 名额用完或不是管理员时提示并关闭。
 */
class InviteInitTask {
	private final Context context;
	private final AddInvitedActivity activity;

	InviteInitTask(Context context, AddInvitedActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	void request() {
		String userId = AppApplication.getInstance().getLoginUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId == null ? "" : userId);
		map.put("houseid", activity.houseInfo.getId());
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId == null ? "" : userId);
		params.addBodyParameter("houseid", activity.houseInfo.getId());
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post("Family/GetInviteQuota", params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					HttpResult httpResult = HttpResult.parse(result);
					// A refused request shows the server's own message before closing.
					if (!httpResult.isIsSuccess()) {
						activity.showToast(httpResult.getMessage());
						activity.finish();
						return;
					}
					// Data must be a plain integer, with surrounding spaces allowed; for example,
					// " 3 " asks for 3 rows. Null or non-numeric data throws and reaches the catch
					// below.
					int quota = Integer.parseInt(httpResult.getData().trim());
					// Zero or a negative quota is treated as used up.
					if (quota <= 0) {
						activity.showToast(R.string.invite_quota_used_up);
						activity.finish();
						return;
					}
					activity.addInviteRows(quota);
				} catch (Exception e) {
					e.printStackTrace();
					// Calling onFailure directly gives parse errors the same load-failed message
					// and the same close as network errors.
					onFailure(null);
				}
			}

			@Override
			public void onFailure(String error) {
				activity.showToast(R.string.invite_load_failed);
				activity.finish();
			}
		});
	}
}
