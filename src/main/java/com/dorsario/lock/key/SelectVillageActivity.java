/*
 * Lets the user pick a village within the province, city and region ids passed in the intent, with
 * a search box that narrows the list by name or pinyin. onCreate reads the three ids, wires list
 * clicks and the search watcher, then starts a VillageLoader. showVillages builds the adapter over
 * the villages field, and filterVillages later feeds that adapter filtered lists. When a started
 * screen returns result code 1, the chosen village goes back to the caller with result code 9.
 */
package com.dorsario.lock.key;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.TerminusAddress;
import com.dorsario.lock.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SelectVillageActivity extends BaseActivity {

	private ListView villageListView;
	TerminusAddress selectedVillage;
	private ClearEditText searchEditText;
	private CharacterParser characterParser;
	VillageAdapter villageAdapter;
	TextView emptyView;
	String provinceId, cityId, regionId;
	List<TerminusAddress> villages = null;

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	void filterVillages(String filterStr, List<TerminusAddress> villages) {
		List<TerminusAddress> filteredList = new ArrayList<TerminusAddress>();
		// An empty filter hands the caller's list itself to the adapter; otherwise an entry
		// matches when the name contains the text or its pinyin starts with it, e.g. "zh" keeps a
		// name whose pinyin starts with "zh".
		if (TextUtils.isEmpty(filterStr)) {
			filteredList = villages;
			emptyView.setVisibility(View.GONE);
		} else {
			filteredList.clear();
			for (TerminusAddress ad : villages) {
				String name = ad.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getPinyin(name).startsWith(filterStr.toString())) {
					filteredList.add(ad);
				}
			}
		}
		// villageAdapter must already exist here, so showVillages has to run before the first
		// filter.
		villageAdapter.updateData(filteredList);
		if(filteredList.size()==0)
			emptyView.setVisibility(View.VISIBLE);
	}

	final void showVillages(){
		villageAdapter = new VillageAdapter(this, villages);
		villageListView.setAdapter(villageAdapter);
		if(villages.size()<=0)
		{
			emptyView.setText(getString(R.string.no_garden_found));
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is acted on; data must then be non-null, and selectedVillage is added
		// to it under "village" before returning with code 9.
		if(resultCode==1) {
			data.putExtra("village", selectedVillage);
			setResult(9, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_village);
		setTitle3(getString(R.string.title_select_village));

		Intent intent = getIntent();
		provinceId = intent.getStringExtra("province_id");
		cityId = intent.getStringExtra("city_id");
		regionId = intent.getStringExtra("region_id");

		characterParser = CharacterParser.getInstance();
		emptyView = (TextView) findViewById(R.id.empty_view);
		villageListView = (ListView) findViewById(R.id.village_view);
		villageListView.setOnItemClickListener(new VillageItemClickListener(this));

		emptyView = (TextView) findViewById(R.id.empty_view);
		searchEditText = (ClearEditText) findViewById(R.id.filter_edit);
		searchEditText.addTextChangedListener(new VillageSearchWatcher(this));
		new VillageLoader(this, this).load();
	}
}
