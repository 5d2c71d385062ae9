/*
 * Handles a tap on a notice. Notices with a RecordId go to the activity's openNotice, and all
 * others are shown in a dialog after being marked read if needed.
 */
package com.dorsario.lock.more;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.dorsario.lock.bean.NoticeBean;
import com.dorsario.lock.pulllistview.FreshListView;

/**
 * 点击消息：钥匙邀请（带 RecordId）打开邀请页；其他消息显示内容并标记为已读。
 */
class NoticeItemClickListener implements FreshListView.OnItemClickListener {
	private final NoticeCenterUi activity;

	NoticeItemClickListener(NoticeCenterUi activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(FreshListView parent, View view, int position, long id) {
		if (activity.notices == null || position < 0 || position >= activity.notices.size()) {
			return;
		}
		NoticeBean notice = activity.notices.get(position);
		if (!TextUtils.isEmpty(notice.getRecordId())) {
			activity.openNotice(position, notice);
			return;
		}
		if (!notice.isIsRead()) {
			// The read flag is set locally right away, without waiting for the server reply, so
			// the dot clears at once; result code 2 lets the caller refresh its counts.
			new NoticeLoader(activity, activity).setRead(notice.getMessageId());
			notice.setIsRead(true);
			activity.adapter.notifyDataSetChanged();
			activity.setResult(2);
		}
		new AlertDialog.Builder(activity).setTitle(notice.getTitle())
				.setMessage(notice.getContent())
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
