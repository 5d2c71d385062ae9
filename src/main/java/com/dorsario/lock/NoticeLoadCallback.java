/*
 * Turns the notice-list response into rows for a SimpleAdapter and shows or hides the empty page.
 * The parsed notices are stored in GonggaoActivity.noticeList, which the item click listener
 * indexes by row position.
 */
package com.dorsario.lock;

import android.view.View;
import android.widget.SimpleAdapter;

import com.dorsario.chat.bean.GongGaoInfo;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区公告列表的结果：Data 是分页对象，公告在 DataList 里。每条显示标题和发布时间（秒），没有公告
 * 时显示空页面。
 */
class NoticeLoadCallback extends HttpCallback {

	private final GonggaoActivity activity;

	NoticeLoadCallback(GonggaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		List<GongGaoInfo> notices = null;
		try {
			HttpResult result = HttpResult.parse(body);
			if (result.isIsSuccess()) {
				notices = GongGaoInfo.parseList(new JSONObject(result.getData()).getString("DataList"));
			} else {
				activity.showToast(result.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast(R.string.network_error);
		}
		// A refused answer or a parse error leaves notices null; an empty list is used instead, so
		// the list still resets and the empty page appears.
		activity.noticeList = notices == null ? new ArrayList<GongGaoInfo>() : notices;

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (GongGaoInfo notice : activity.noticeList) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", notice.getN());
			String time = "";
			// A non-numeric time leaves the row's time blank rather than dropping the notice.
			try {
				time = GonggaoActivity.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(notice.getT()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			row.put("time", time);
			rows.add(row);
		}
		activity.listView.setAdapter(new SimpleAdapter(activity, rows, R.layout.gonggao_list_item,
				new String[] { "title", "time" }, new int[] { R.id.gonggao_title, R.id.gonggao_time }));
		activity.findViewById(R.id.ll_empty).setVisibility(
				activity.noticeList.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onFailure(String error) {
		// A failed request only shows a toast; the list and the empty page keep their previous
		// state.
		activity.showToast(R.string.network_error);
	}
}
