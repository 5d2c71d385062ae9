/*
 * Lists house types for the village id passed in the launching intent. onCreate reads
 * "village_id", sends item clicks to a HouseItemClickListener and hands the id to a HouseLoader.
 * showHouses puts a fresh HouseAdapter over whatever list it is given.
 */
package com.dorsario.lock.key;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.BuildingInfoBean;

import java.util.List;

public class SelectHouseActivity extends BaseActivity {

	String villageId;
	private ListView houseListView;
	private TextView emptyView;
	List<BuildingInfoBean> houseList;
	List<BuildingInfoBean> filteredHouses;
	HouseAdapter houseAdapter;
	BuildingInfoBean lastHouse;
	final int LEVEL_FIRST = 4369;//1
	final int LEVEL_SECOND = 4370; //2
	final int LEVEL_THIRD = 4371;//3
	int currentLevel = LEVEL_FIRST;//当前第几级
	BuildingInfoBean selectedHouse, pendingHouse;
	List<BuildingInfoBean> cachedHouses;

	/**
	 * An empty list makes emptyView visible; this method does not hide it again.
	 */
	void showHouses(List<BuildingInfoBean> data) {
		houseAdapter = new HouseAdapter(this, data);
		houseListView.setAdapter(houseAdapter);
		if(data.size()<=0)
			emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_house);
		setTitle3("选择户型");
		Intent intent = getIntent();
		villageId = intent.getStringExtra("village_id");

		emptyView = (TextView) findViewById(R.id.empty_view);
		houseListView = (ListView) findViewById(R.id.house_view);
		houseListView.setOnItemClickListener(new HouseItemClickListener(this));

		new HouseLoader(this, this).load(villageId);
	}
}
