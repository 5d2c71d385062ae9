/*
 * Loads one page of a key's authorizations from the server into MyRemoteListsActivity and deletes
 * single authorizations. load posts the query, and both its success and failure paths end in show,
 * which edits the activity's shared records list, pageIndex and list view state and then redraws
 * the adapter. delete posts the removal and, on success, refreshes the list view. Both requests go
 * through post, which turns the parameter map into form body fields.
 */
package com.dorsario.lock;

import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.RemoteRecordBean;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of MyRemoteListsActivity: one page of the authorizations the user gave for the key
 * (its id is MyRemoteListsActivity.title), and deleting one of them.
 */
class RemoteRecordLoader {
	/**
	 * Sent as pagesize; a page shorter than this is taken to mean the server has no further pages.
	 */
	static final int PAGE_SIZE = 20;

	private final MyRemoteListsActivity activity;

	RemoteRecordLoader(MyRemoteListsActivity activity) {
		this.activity = activity;
	}

	/** 取第 page 页（从1开始） */
	void load(final int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance2().getLoginUserId());
		map.put("keyid", MyRemoteListsActivity.title);
		map.put("pageindex", page);
		map.put("pagesize", PAGE_SIZE);
		post("Authorize/FindList", map, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				// Stays null when the server reports failure or the reply can't be parsed, so show
				// treats both cases like a network failure.
				List<RemoteRecordBean> list = null;
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						list = RemoteRecordBean.parseList(httpResult.getData());
					} else {
						activity.showToast(httpResult.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				show(page, list);
			}

			@Override
			public void onFailure(String error) {
				activity.showToast(R.string.gzf_network_error);
				show(page, null);
			}
		});
	}

	/**
	 * Page 1 replaces the list, and the list is cleared even when that load failed; later pages
	 * append. A null list leaves pageIndex unchanged, so the next load-more asks for the same page
	 * again.
	 */
	private void show(int page, List<RemoteRecordBean> list) {
		if (page == 1) {
			activity.records.clear();
			if (list != null) {
				activity.listView.setRefreshSuccess();
			} else {
				activity.listView.setRefreshFail();
			}
		}
		if (list != null) {
			activity.pageIndex = page;
			activity.records.addAll(list);
			// For example, 20 rows keep load-more available, while 7 rows end it.
			if (list.size() < PAGE_SIZE) {
				activity.listView.stopLoadMore();
			} else {
				activity.listView.setLoadMoreSuccess();
			}
		} else if (page > 1) {
			activity.listView.setLoadMoreSuccess();
		}
		activity.adapter.notifyDataSetChanged();
	}

	/** 删除一条授权，成功后重新取第一页 */
	void delete(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance2().getLoginUserId());
		map.put("id", id);
		post("Authorize/Delete", map, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						activity.showToast(R.string.authorize_deleted);
						activity.listView.refresh();
					} else {
						activity.showToast(httpResult.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				activity.showToast(R.string.gzf_network_error);
			}
		});
	}

	private void post(String url, Map<String, Object> map, HttpCallback callback) {
		RequestParams params = new RequestParams();
		// Each value is sent in its string form, so the int page 3 becomes "3".
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		params = ParamsBuilder.build(activity, map, params);
		new HttpClient(activity, false).post(url, params, callback);
	}
}
