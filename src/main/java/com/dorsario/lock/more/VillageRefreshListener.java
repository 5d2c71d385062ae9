/*
 * Reloads the user's villages and houses on pull-to-refresh. With no logged-in user it fails the
 * refresh at once and asks the user to log in; otherwise it posts the user id to
 * VillageInfo/FindUserVillageList. A successful reply goes to show, which updates the activity's
 * villages, flattened houses and loaded flag, publishes the villages to NewWodeActivity, and
 * rebuilds the adapter rows. Server refusals, parse exceptions and network errors all end in
 * onFailure.
 */
package com.dorsario.lock.more;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.VillageInfoBean;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.pulllistview.FreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉刷新我绑定的小区和房屋；结果同时交给“我的”页面（公告、报修等用到的小区列表）。
 */
class VillageRefreshListener implements FreshListView.OnStartListener {
	private final UserBandVillageList activity;

	VillageRefreshListener(UserBandVillageList activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		String userId = AppApplication.getInstance().getLoginUserId();
		if (userId == null) {
			activity.listView.setRefreshFail(activity.getString(R.string.refresh_fail));
			activity.showToast(R.string.please_login_first);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId);
		params = ParamsBuilder.build(activity, map, params);
		new HttpClient(activity, false).post("VillageInfo/FindUserVillageList", params,
				new HttpCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							HttpResult httpResult = HttpResult.parse(result);
							if (httpResult.isIsSuccess()) {
								show(VillageInfoBean.parseList(httpResult.getData(), false));
								return;
							}
							onFailure(httpResult.getMessage());
						} catch (Exception e) {
							onFailure(e.getMessage());
						}
					}

					@Override
					public void onFailure(String error) {
						activity.listView.setRefreshFail(activity.getString(R.string.refresh_fail));
						// A null error, as an exception without a message gives, ends the refresh
						// without a toast.
						if (error != null) {
							activity.showToast(error);
						}
					}
				});
	}

	private void show(List<VillageInfoBean> villages) {
		// This is set even when the list is empty, marking that a reply has arrived.
		activity.loaded = true;
		activity.villages = villages;
		// A fresh list is built rather than clearing the old one, holding every house of every
		// village in order.
		activity.houses = new ArrayList<HouseInfoBean>();
		if (villages != null) {
			for (VillageInfoBean village : villages) {
				activity.houses.addAll(village.getH());
			}
		}
		NewWodeActivity.setVillages(villages);
		activity.adapter.setData(villages);
		activity.listView.setRefreshSuccess(activity.getString(R.string.refresh_success));
	}
}
