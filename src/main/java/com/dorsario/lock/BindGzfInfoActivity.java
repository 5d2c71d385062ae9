/*
 * Binds a device MAC address, given as the "macaddress" intent extra, to a house the user picks.
 * The village id comes from preferences. Tapping the house field opens SelectHouseActivity with
 * request code 1, which returns building, floor and house. Tapping submit sends village, user,
 * house and MAC to a SetMacAddress endpoint through HttpClient, and BindResponseListener handles
 * the reply. Submit only shows a toast until a house has been chosen.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.bean.BuildingInfoBean;
import com.dorsario.lock.key.SelectHouseActivity;
import com.dorsario.lock.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

public class BindGzfInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private String villageId;
	private TextView selectHouseView;
	private Button submitButton;
	private String macAddress;
	private BuildingInfoBean building;
	private BuildingInfoBean floor;
	private BuildingInfoBean house;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_info_gzf);

		setTitle2(R.string.bind_tsl);
		Intent intent = getIntent();
		preferences = PrefsUtil.getPreferences(this);
		// Defaults to "" when no village is stored; that value goes unchanged to the selector and
		// the request.
		villageId = preferences.getString("xiaoquId", "");
		System.out.println("小区id" + villageId);
		macAddress = intent.getStringExtra("macaddress");

		selectHouseView = (TextView) findViewById(R.id.select_house);
		submitButton = (Button) findViewById(R.id.gzf_sumbit);
		selectHouseView.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data is accepted; any other result, such as a cancel, keeps the
		// earlier choice. The label joins the three names with "、", for example "Building
		// 2、3F、301".
		if (resultCode == 1 && data != null) {
			building = (BuildingInfoBean) data
					.getSerializableExtra("current_building");
			floor = (BuildingInfoBean) data
					.getSerializableExtra("current_floor");
			house = (BuildingInfoBean) data
					.getSerializableExtra("current_house");
			selectHouseView.setText(building.getName() + "、" + floor.getName()
					+ "、" + house.getName());

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_house:
			Intent intent = new Intent(BindGzfInfoActivity.this,
					SelectHouseActivity.class);
			intent.putExtra("village_id", villageId);
			startActivityForResult(intent, 1);
			break;
		case R.id.gzf_sumbit:
			if (house != null) {
				bindMacAddress();
			} else {
				Toast.makeText(this, "请选择户型！", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	private void bindMacAddress() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("villageid", villageId);
		// The user id comes from the application's GZF user info, which must have been set through
		// setGzfUserInfo beforehand.
		params.put("userid", AppApplication.getInstance2().getGzfUserInfo()
				.getId());
		params.put("houseid", house.getId());
		params.put("macaddress", macAddress);

		// The same four values go into both the map and the body params; what is sent is whatever
		// ParamsBuilder.build returns from the two.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("villageid", villageId);
		requestParams.addBodyParameter("userid", AppApplication.getInstance2()
				.getGzfUserInfo().getId());
		requestParams.addBodyParameter("houseid", house.getId());
		requestParams.addBodyParameter("macaddress", macAddress);
		String url = "http://api.doorlock.example/PublicHousing/SetMacAddress";

		RequestParams builtParams = ParamsBuilder
				.build(BindGzfInfoActivity.this, params, requestParams);

		HttpClient client = new HttpClient(BindGzfInfoActivity.this, false);

		client.send(url, builtParams, new BindResponseListener(this));

	}

}
