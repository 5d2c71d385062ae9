/*
 * Shows message categories in a pull-to-refresh list whose refresh and item taps are handled by
 * listener objects that receive this activity. Opening a category starts NoticeCenterUi for a
 * result. When that screen returns with result code 2, the list reloads.
 */
package com.dorsario.lock.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.MessageCategoryBean;
import com.dorsario.lock.pulllistview.FreshListView;
import com.dorsario.lock.pulllistview.FreshListViewHelper;

import java.util.List;

public class NoticeCenterCategoryActivity extends BaseActivity {
	LinearLayout layoutRoot;
	TextView titleView;
	FreshListView listView;
	
	NoticeCategoryAdapter adapter;
	List<MessageCategoryBean> categories;
	
	/**
	 * Starts at -1, is then set from the "category" extra (0 when absent) in onCreate, and is
	 * reset to 0 whenever a category is opened.
	 */
	int selectedCategory = -1;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new CategoryHandler(this);
	
	void openCategory(MessageCategoryBean category) {
		Intent intent = new Intent(this, NoticeCenterUi.class);
		intent.putExtra("category", category);
		this.startActivityForResult(intent, 2);
		
		selectedCategory = 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the result code is checked; the request code is ignored.
		if (resultCode == 2) {
			listView.refresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice_category);
		setTitle3(getString(R.string.push_center));
		
		layoutRoot = (LinearLayout)findViewById(R.id.root_layout);
		titleView = (TextView)findViewById(R.id.text_view);
		listView = (FreshListView)findViewById(R.id.list_view);
		
		//初始化刷新控件的提示文字对象
		FreshListViewHelper.init(listView,this);
		listView.setOnRefreshStartListener(new CategoryRefreshListener(this));
		listView.setOnItemClickListener(new CategoryItemClickListener(this));
		
		adapter = new NoticeCategoryAdapter(this);
		listView.setAdapter(adapter);
		listView.refresh();
		
		selectedCategory = getIntent().getIntExtra("category", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// NoticeCenterUi registers its own handler in onCreate, so setting it again here gives the
		// update handler back to this screen after returning from a category.
		AppApplication.getInstance().setUpdateHandler(handler);
	}
}
