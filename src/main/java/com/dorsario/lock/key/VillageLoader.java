/*
 * Sends the selected province, city and region ids to the server and stores the parsed list in the
 * activity's villages. Each null id is replaced by an empty string, and the ids go both in the map
 * for ParamsBuilder and as body parameters. Every outcome ends in show, so a failed request or an
 * unreadable reply still shows an empty list. Only a refused request also shows the server
 * message.
 */
package com.dorsario.lock.key;

import android.content.Context;

import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.TerminusAddress;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取所选省、市、区的小区（Village/GetList），交给 SelectVillageActivity 显示。
 */
class VillageLoader {
	private final Context context;
	private final SelectVillageActivity activity;

	VillageLoader(Context context, SelectVillageActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	void load() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("provinceid", value(activity.provinceId));
		map.put("cityid", value(activity.cityId));
		map.put("regionid", value(activity.regionId));
		RequestParams params = new RequestParams();
		params.addBodyParameter("provinceid", value(activity.provinceId));
		params.addBodyParameter("cityid", value(activity.cityId));
		params.addBodyParameter("regionid", value(activity.regionId));
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post("Village/GetList", params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				List<TerminusAddress> list = null;
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						list = TerminusAddress.parseList(httpResult.getData(), false);
					} else {
						activity.showToast(httpResult.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Also reached after a caught parse error, with list still null.
				show(list);
			}

			@Override
			public void onFailure(String error) {
				show(null);
			}
		});
	}

	private void show(List<TerminusAddress> list) {
		// Once a load finishes, villages is non-null, which VillageSearchWatcher checks before
		// filtering.
		activity.villages = list == null ? new ArrayList<TerminusAddress>() : list;
		activity.showVillages();
	}

	/**
	 * Returns "" for null and any other string unchanged.
	 */
	private static String value(String s) {
		return s == null ? "" : s;
	}
}
