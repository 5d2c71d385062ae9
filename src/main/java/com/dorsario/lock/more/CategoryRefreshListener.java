/*
 * Runs on pull-to-refresh of the category screen: posts the user id to
 * PushAppMessage/FindClassList and hands the outcome to the activity's handler, never touching
 * views directly. A parsed category list goes out as CategoryHandler.MSG_LOADED. A server refusal,
 * a parse exception and a network error all go out as MSG_FAILED carrying the error text, so the
 * handler is the one place that updates the list.
 */
package com.dorsario.lock.more;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.MessageCategoryBean;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.pulllistview.FreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉刷新消息分类：取各分类及未读数，结果交给 CategoryHandler。
 */
class CategoryRefreshListener implements FreshListView.OnStartListener {
	private final NoticeCenterCategoryActivity activity;

	CategoryRefreshListener(NoticeCenterCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		String userId = AppApplication.getInstance().getLoginUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		// A missing login is not stopped here; an empty user id is sent and the server's answer
		// decides what happens.
		map.put("userid", userId == null ? "" : userId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId == null ? "" : userId);
		params = ParamsBuilder.build(activity, map, params);
		new HttpClient(activity, false).post("PushAppMessage/FindClassList", params,
				new HttpCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							HttpResult httpResult = HttpResult.parse(result);
							if (httpResult.isIsSuccess()) {
								List<MessageCategoryBean> list = MessageCategoryBean
										.parseList(httpResult.getData());
								activity.handler.sendMessage(activity.handler.obtainMessage(
										CategoryHandler.MSG_LOADED, list));
								return;
							}
							// Reached when the server answers but reports no success; its message
							// becomes the failure text.
							onFailure(httpResult.getMessage());
						} catch (Exception e) {
							onFailure(e.getMessage());
						}
					}

					@Override
					public void onFailure(String error) {
						activity.handler.sendMessage(activity.handler.obtainMessage(
								CategoryHandler.MSG_FAILED, error));
					}
				});
	}
}
