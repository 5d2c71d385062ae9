/*
 * Sends the notice screen's server requests and reports back only through NoticeCenterUi.handler,
 * so callers never see results directly. Every request first builds the user-id map in userParams,
 * which aborts with MSG_RELOGIN when nobody is logged in. It then goes through post, which sends
 * each map entry as a form field. Page loads report MSG_LOADED or MSG_FAILED, marking all read
 * reports MSG_ALL_READ, and marking one read reports nothing.
 */
package com.dorsario.lock.more;

import android.content.Context;
import android.os.Message;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.NoticeBean;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息请求：按类型分页取消息、全部标记已读、单条标记已读；结果发给 NoticeCenterUi 的 handler。
 */
class NoticeLoader {
	/**
	 * Message codes understood by NoticeHandler; PAGE_SIZE is also how the handler decides that a
	 * short page is the last.
	 */
	static final int MSG_FAILED = 0;
	static final int MSG_LOADED = 1;
	static final int MSG_ALL_READ = 3;
	static final int MSG_RELOGIN = 4;
	static final int PAGE_SIZE = 20;

	private final Context context;
	private final NoticeCenterUi activity;

	NoticeLoader(Context context, NoticeCenterUi activity) {
		this.context = context;
		this.activity = activity;
	}

	/** 取第 page 页（从1开始）的消息 */
	void load(int sendClassType, final int page) {
		Map<String, Object> map = userParams();
		if (map == null) {
			return;
		}
		map.put("PageIndex", page);
		map.put("PageSize", PAGE_SIZE);
		map.put("SendClassType", sendClassType);
		post("PushAppMessage/FindPageList", map, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					HttpResult httpResult = HttpResult.parse(result);
					if (httpResult.isIsSuccess()) {
						List<NoticeBean> list = NoticeBean.parseList(httpResult.getData());
						// The requested page rides in arg1, so the handler knows whether to
						// replace the list or append to it.
						Message msg = activity.handler.obtainMessage(MSG_LOADED, page, 0, list);
						activity.handler.sendMessage(msg);
						return;
					}
					fail(httpResult.getMessage());
				} catch (Exception e) {
					fail(e.getMessage());
				}
			}

			@Override
			public void onFailure(String error) {
				fail(error);
			}
		});
	}

	/** 把一个类型的消息全部标记为已读 */
	void markAllRead(int sendClassType) {
		Map<String, Object> map = userParams();
		if (map == null) {
			return;
		}
		map.put("SendClassType", sendClassType);
		post("PushAppMessage/SetReadAll", map, new HttpCallback() {
			// Only a completed request is acted on here, because this callback overrides onSuccess
			// alone.
			@Override
			public void onSuccess(String result) {
				activity.handler.sendEmptyMessage(MSG_ALL_READ);
			}
		});
	}

	/** 把一条消息标记为已读 */
	void setRead(String messageId) {
		Map<String, Object> map = userParams();
		if (map == null) {
			return;
		}
		map.put("MessageId", messageId);
		post("PushAppMessage/SetRead", map, null);
	}

	private Map<String, Object> userParams() {
		String userId = AppApplication.getInstance().getLoginUserId();
		if (userId == null) {
			activity.handler.sendEmptyMessage(MSG_RELOGIN);
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		return map;
	}

	private void post(String url, Map<String, Object> map, HttpCallback callback) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Values go through String.valueOf, so PageIndex 2 and PageSize 20 are sent as the
			// text 2 and 20.
			params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		// The same map is also given to ParamsBuilder, besides being written into params above.
		params = ParamsBuilder.build(context, map, params);
		new HttpClient(context, false).post(url, params, callback);
	}

	private void fail(String error) {
		activity.handler.sendMessage(activity.handler.obtainMessage(MSG_FAILED, error));
	}
}
