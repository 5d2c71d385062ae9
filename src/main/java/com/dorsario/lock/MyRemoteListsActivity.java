/*
 * Shows remote operation records in a pull-to-refresh list with load-more paging. start stores a
 * title in a static field and opens the screen. onCreate wires refresh, load-more and item-click
 * listeners to the list with an empty adapter, then calls refresh for the first load.
 * showDeleteConfirm asks before a record is deleted, passing its id to DeleteConfirmListener.
 */
package com.dorsario.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.bean.RemoteRecordBean;
import com.dorsario.lock.pulllistview.FreshListView;
import com.dorsario.lock.pulllistview.FreshListViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MyRemoteListsActivity extends BaseActivity {

	TextView titleView;
	FreshListView listView;
	RemoteListAdapter adapter;
	List<RemoteRecordBean> records;
	int pageIndex;
    static String title;
    public static void start(Context context, String title){
        MyRemoteListsActivity.title = title;
        context.startActivity(new Intent(context, MyRemoteListsActivity.class));
    }
    void showDeleteConfirm(String id){
        ConfirmDialog dialog = new ConfirmDialog(MyRemoteListsActivity.this);
        dialog.setMessage(R.string.permission_delete_record_confirm);
        dialog.setOnConfirmListener(new DeleteConfirmListener(MyRemoteListsActivity.this, id));
        dialog.show();
    }

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myremote_list_activity);
		setTitle2(R.string.prompt_my_operate_list);
		titleView = (TextView) findViewById(R.id.my_remote_list_title);
		
		listView = (FreshListView) findViewById(R.id.my_remote_list_view);
		
		FreshListViewHelper.init(listView, this);
		listView.setOnRefreshStartListener(new RefreshListener(this));
		listView.setOnLoadMoreStartListener(new LoadMoreListener(this));
		
		adapter = new RemoteListAdapter(this, this, new ArrayList<RemoteRecordBean>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RemoteItemClickListener(this));
		// Called only after the adapter and listeners are set, so the first load has a listener to
		// run it and an adapter to fill.
		listView.refresh();

	}


}
