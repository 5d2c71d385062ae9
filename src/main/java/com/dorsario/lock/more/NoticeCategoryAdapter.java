/*
 * Binds the category list kept on NoticeCenterCategoryActivity to rows; the activity swaps that
 * list and notifies, and this adapter reads it on every call.
 */
package com.dorsario.lock.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.MessageCategoryBean;

/**
 * 消息分类：名称和未读条数（没有未读时不显示）。
 */
class NoticeCategoryAdapter extends BaseAdapter {
	private final NoticeCenterCategoryActivity activity;

	NoticeCategoryAdapter(NoticeCenterCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The list is null before the first load, which shows as an empty list.
		return activity.categories == null ? 0 : activity.categories.size();
	}

	@Override
	public MessageCategoryBean getItem(int position) {
		return activity.categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_notice_category,
					parent, false);
		}
		MessageCategoryBean category = getItem(position);
		((TextView) convertView.findViewById(R.id.category_name)).setText(category
				.getSendClassTypeName());
		TextView countView = (TextView) convertView.findViewById(R.id.category_unread);
		// The count text is always set, even when hidden, so a recycled row never shows a stale
		// number; for example 3 shows "3", while 0 hides the view entirely.
		countView.setText(String.valueOf(category.getNoReadCount()));
		countView.setVisibility(category.getNoReadCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
