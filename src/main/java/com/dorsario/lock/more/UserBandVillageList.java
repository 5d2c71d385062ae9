/*
 * Shows a pull-to-refresh list of villages through VillageAdapter, with refreshes handled by
 * VillageRefreshListener. The add button opens KeyBandCell for a result, and a result code of 1
 * reloads the list. The "select" extra (false when absent) is stored in selectMode before the
 * first refresh starts.
 */
package com.dorsario.lock.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.VillageInfoBean;
import com.dorsario.lock.key.KeyBandCell;
import com.dorsario.lock.pulllistview.FreshListView;
import com.dorsario.lock.pulllistview.FreshListViewHelper;

import java.util.List;

public class UserBandVillageList extends BaseActivity {
	FreshListView listView;
	
	boolean loaded = false;
	List<VillageInfoBean> villages = null;
	List<HouseInfoBean> houses = null;
	VillageAdapter adapter = null;
	
	VillageInfoBean selectedVillage = null;
	boolean selectMode = false;
	
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.add_key_btn:
			this.startActivityForResult(new Intent(this, KeyBandCell.class), 1);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the result code is checked; any screen returning 1 triggers the reload.
		if (resultCode == 1) {
			listView.refresh();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_village_list);
		
		setTitle2(R.string.text_op_title);
		setRightButtonIcon(R.drawable.icon_add_key);
		
		listView = (FreshListView)findViewById(R.id.list_view);
		//初始化刷新控件的提示文字对象
		FreshListViewHelper.init(listView, this);
		listView.setOnRefreshStartListener(new VillageRefreshListener(this));
		
		adapter = new VillageAdapter(this);
		listView.setAdapter(adapter);
		
		// Read before listView.refresh() below, so selectMode already holds the extra when the
		// first load starts.
		selectMode = getIntent().getBooleanExtra("select", false);
		
		listView.refresh();
	}
}
