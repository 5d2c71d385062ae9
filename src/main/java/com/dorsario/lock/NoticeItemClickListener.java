/*
 * Opens a tapped notice's page address in GonggaoXxActivity through the "url" extra.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 点击一条公告，在 GonggaoXxActivity 中打开它的页面地址。
 */
class NoticeItemClickListener implements OnItemClickListener {

	private final GonggaoActivity activity;

	NoticeItemClickListener(GonggaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, GonggaoXxActivity.class);
		// The position indexes noticeList directly; this works because NoticeLoadCallback builds
		// the rows in that same order.
		intent.putExtra("url", activity.noticeList.get(position).getU());
		activity.startActivity(intent);
	}
}
