/*
 * Posts one id to a server endpoint and fills the activity's houseList from the reply. The id is
 * sent both in the map given to ParamsBuilder and as a body parameter. A network failure, a parse
 * error or a refused reply all end in an empty list being shown, so the screen does not wait on a
 * dead request. Only a refused reply also shows the server's message.
 */
package com.dorsario.lock.key;

import android.content.Context;

import com.dorsario.lock.bean.BuildingInfoBean;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取一个小区的楼栋（load），或一栋楼的楼层、一层的房号（loadChildren），交给 SelectHouseActivity 显示。
 */
class HouseLoader {
	private final Context context;
	private final SelectHouseActivity activity;

	HouseLoader(Context context, SelectHouseActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	void load(String villageId) {
		request("VillageInfo/FindBuildingListById", "villageid", villageId);
	}

	void loadChildren(String parentId) {
		request("VillageInfo/FindChildListById", "parentid", parentId);
	}

	/**
	 * A null id is sent as an empty string in both places.
	 */
	private void request(String url, String name, String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(name, id == null ? "" : id);
		RequestParams params = new RequestParams();
		params.addBodyParameter(name, id == null ? "" : id);
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, true).post(url, params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				List<BuildingInfoBean> list = null;
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						list = BuildingInfoBean.parseList(httpResult.getData());
					} else {
						activity.showToast(httpResult.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Also reached after a caught exception; list is then still null and show turns it
				// into an empty list.
				show(list);
			}

			@Override
			public void onFailure(String error) {
				show(null);
			}
		});
	}

	private void show(List<BuildingInfoBean> list) {
		// houseList is replaced rather than added to, so each level shows only the children of the
		// tapped node.
		activity.houseList = list == null ? new ArrayList<BuildingInfoBean>() : list;
		activity.showHouses(activity.houseList);
	}
}
