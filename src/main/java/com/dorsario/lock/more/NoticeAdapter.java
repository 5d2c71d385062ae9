/*
 * Binds the notice screen's message list to rows. It reads activity.notices on each call, so the
 * activity only has to replace or extend that list and call notifyDataSetChanged.
 */
package com.dorsario.lock.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.NoticeBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息列表：标题、时间、内容，未读的消息带一个红点。
 */
class NoticeAdapter extends BaseAdapter {
	private final NoticeCenterUi activity;

	NoticeAdapter(NoticeCenterUi activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list, before the first page arrives, counts as empty.
		return activity.notices == null ? 0 : activity.notices.size();
	}

	@Override
	public NoticeBean getItem(int position) {
		return activity.notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when there is no recycled view to reuse; every field is
			// rebound below, so nothing from a previous row shows through.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_notice, parent, false);
		}
		NoticeBean notice = getItem(position);
		((TextView) convertView.findViewById(R.id.notice_title)).setText(notice.getTitle());
		((TextView) convertView.findViewById(R.id.notice_content)).setText(notice.getContent());
		// CreateDateTime 为毫秒
		((TextView) convertView.findViewById(R.id.notice_time)).setText(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(notice.getCreateDateTime())));
		// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up the
		// same.
		convertView.findViewById(R.id.notice_unread).setVisibility(
				notice.isIsRead() ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}
}
