/*
 * Runs on the main thread and applies every NoticeLoader result to the notice screen's list, list
 * view, category and result code.
 */
package com.dorsario.lock.more;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * NoticeLoader 的结果：第1页替换列表，后面的页接在后面；不足一页时不再加载更多。
 */
@SuppressLint("HandlerLeak")
class NoticeHandler extends Handler {
	private final NoticeCenterUi activity;

	NoticeHandler(NoticeCenterUi activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case NoticeLoader.MSG_LOADED:
			List<NoticeBean> list = (List<NoticeBean>) msg.obj;
			if (list == null) {
				list = new ArrayList<NoticeBean>();
			}
			// arg1 carries the page number that was requested, so the next load-more asks for arg1
			// + 1.
			activity.pageIndex = msg.arg1;
			if (msg.arg1 <= 1 || activity.notices == null) {
				activity.notices = list;
				activity.listView.setRefreshSuccess(activity.getString(R.string.refresh_success));
			} else {
				activity.notices.addAll(list);
				activity.listView.setLoadMoreSuccess();
			}
			activity.adapter.notifyDataSetChanged();
			// A short page marks the end: with a page size of 20, page 2 returning 20 items keeps
			// load-more on, while page 3 returning 7 turns it off.
			if (list.size() < NoticeLoader.PAGE_SIZE) {
				activity.listView.stopLoadMore();
			} else {
				activity.listView.startLoadMore();
			}
			break;
		case NoticeLoader.MSG_FAILED:
			activity.listView.setRefreshFail(activity.getString(R.string.refresh_fail));
			activity.listView.stopLoadMore();
			if (msg.obj != null) {
				activity.showToast(String.valueOf(msg.obj));
			}
			break;
		case NoticeLoader.MSG_ALL_READ:
			// Clears the unread count on the shared category object; result code 2 tells the
			// caller that the read state changed.
			activity.category.setNoReadCount(0);
			activity.setResult(2);
			break;
		case NoticeLoader.MSG_RELOGIN:
			activity.listView.setRefreshFail(activity.getString(R.string.refresh_fail));
			activity.showConfirmDialog();
			break;
		default:
			break;
		}
	}
}
