/*
 * Handles the category list's messages for NoticeCenterCategoryActivity by writing straight to its
 * categories, adapter and listView. A loaded list replaces the categories and ends the refresh as
 * a success. A failure ends it as failed and shows an optional message. The 2022 update starts a
 * new refresh, which leads back to one of the first two messages.
 */
package com.dorsario.lock.more;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.MessageCategoryBean;

import java.util.List;

/**
 * 分类列表的结果；应用发来的 2022（有新钥匙或邀请处理完）也重新刷新分类。
 */
@SuppressLint("HandlerLeak")
class CategoryHandler extends Handler {
	static final int MSG_FAILED = 0;
	static final int MSG_LOADED = 1;
	static final int MSG_UPDATE = 2022;

	private final NoticeCenterCategoryActivity activity;

	CategoryHandler(NoticeCenterCategoryActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOADED:
			// The whole list reference is replaced before the adapter is told, so the redraw sees
			// the new data.
			activity.categories = (List<MessageCategoryBean>) msg.obj;
			activity.adapter.notifyDataSetChanged();
			activity.listView.setRefreshSuccess(activity.getString(R.string.refresh_success));
			break;
		case MSG_FAILED:
			activity.listView.setRefreshFail(activity.getString(R.string.refresh_fail));
			// The failure text is optional; with a null obj only the refresh state changes.
			if (msg.obj != null) {
				activity.showToast(String.valueOf(msg.obj));
			}
			break;
		case MSG_UPDATE:
			// Starts a pull refresh in code, which reloads the categories.
			activity.listView.refresh();
			break;
		default:
			break;
		}
	}
}
