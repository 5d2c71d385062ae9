/*
 * Lists the notices of one category, which arrives as the serializable "category" extra. onCreate
 * reads that extra directly, so starting the screen without it fails at setTitle3. Refresh,
 * load-more and item taps are handled by listener objects given this activity. Tapping a notice
 * opens ReceiveKeyActivity for a result and remembers which row was tapped. A result code of 11
 * then marks that row read in the list.
 */
package com.dorsario.lock.more;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.MessageCategoryBean;
import com.dorsario.lock.bean.NoticeBean;
import com.dorsario.lock.invite.ReceiveKeyActivity;
import com.dorsario.lock.pulllistview.FreshListView;
import com.dorsario.lock.pulllistview.FreshListViewHelper;
import com.dorsario.lock.view.ConfirmDialog;

import java.util.List;

public class NoticeCenterUi extends BaseActivity {

	LinearLayout layoutRoot;
	TextView titleView;

	FreshListView listView;

	/**
	 * Page counter for the list, starting at 1.
	 */
	int pageIndex = 1;

	List<NoticeBean> notices;
	NoticeAdapter adapter;

	MessageCategoryBean category;

	@SuppressLint("HandlerLeak")
	Handler handler = new NoticeHandler(this);

	/**
	 * -1 with a null notice means no opened notice is waiting for a result; openNotice sets both.
	 */
	private int selectedPosition = -1;
	private NoticeBean selectedNotice = null;

	void openNotice(int i, NoticeBean notice) {
		selectedPosition = i;
		selectedNotice = notice;

		Intent intent = new Intent(this, ReceiveKeyActivity.class);
		intent.putExtra("notice", notice);
		this.startActivityForResult(intent, 2);
	}

	/**
	 * 显示提示框
	 */
	final void showConfirmDialog() {
		// Yes/no dialog whose choice is handled by ConfirmListener.
		ConfirmDialog
				.show(this, getString(R.string.error_title),
						getString(R.string.error_relogin),
						getString(android.R.string.yes),
						getString(android.R.string.no),
						new ConfirmListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 11) {
			// Example: the user opens row 3 and the result is 11, so row 3 is marked read and the
			// selection is reset to -1. A second result of 11 then changes nothing.
			if (selectedPosition >= 0) {
				selectedNotice.setIsRead(true);

				notices.set(selectedPosition, selectedNotice);
				adapter.notifyDataSetChanged();

				selectedPosition = -1;
				selectedNotice = null;

			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice_ui);

		AppApplication.getInstance().setUpdateHandler(handler);

		category = (MessageCategoryBean) getIntent().getSerializableExtra(
				"category");

		setTitle3(category.getSendClassTypeName());

		layoutRoot = (LinearLayout) findViewById(R.id.root_layout);

		titleView = (TextView) findViewById(R.id.text_view);

		listView = (FreshListView) findViewById(R.id.list_view);
		// 初始化刷新控件的提示文字对象
		FreshListViewHelper.init(listView, this);
		// 标记所有消息为已读
		if ((category.getSendClassType() == 0)
				&& (category.getNoReadCount() > 0)) {
			NoticeLoader loader = new NoticeLoader(this, this);
			loader.markAllRead(category.getSendClassType());
		}

		listView.setOnItemClickListener(new NoticeItemClickListener(this));
		listView.setOnRefreshStartListener(new NoticeRefreshListener(this));
		listView.setOnLoadMoreStartListener(new NoticeLoadMoreListener(this));

		adapter = new NoticeAdapter(this);
		listView.setAdapter(adapter);
		listView.refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification with id 12 every time the screen comes to the foreground.
		notificationManager.cancel(12);
	}
}
