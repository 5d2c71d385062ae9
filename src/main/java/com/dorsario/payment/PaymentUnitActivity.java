/*
 * On creation, reads the province, city and project ids from the launching intent, posts them to
 * the unit-list endpoint and shows each unit's name. A tap returns the PaymentUnitModel at that
 * list position.
 */
package com.dorsario.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.payment.model.PaymentUnitModel;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择缴费单位：按省份、城市和缴费项目（extra provinceId、cityId、projectId）查询，选中后以结果码
 * 12 返回 "unit"。
 */
public class PaymentUnitActivity extends BaseActivity {

	private ListView unitList;
	/**
	 * Starts empty, so showUnits and item clicks work before or without a reply; a successful
	 * parse replaces it.
	 */
	private List<PaymentUnitModel> units = new ArrayList<PaymentUnitModel>();

	private void loadUnits() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("provinceid", getIntent().getStringExtra("provinceId"));
		map.put("cityid", getIntent().getStringExtra("cityId"));
		map.put("payprojectid", getIntent().getStringExtra("projectId"));
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// The cast holds because every value comes from getStringExtra; a missing extra is
			// sent as null.
			params.addBodyParameter(entry.getKey(), (String) entry.getValue());
		}
		params = ParamsBuilder.build(this, map, params);
		new HttpClient(this).post("https://api.lockservice.example/OfPay/GetPayUnitList", params,
				new HttpCallback() {
					@Override
					public void onSuccess(String body) {
						try {
							HttpResult result = HttpResult.parse(body);
							if (!result.isIsSuccess()) {
								showToast(result.getMessage());
								return;
							}
							List<PaymentUnitModel> list = PaymentUnitModel.parseList(result.getData());
							// A null list from parseList leaves the previous units in place
							// instead of clearing them.
							if (list != null) {
								units = list;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Also reached after a parse exception, so the list and empty notice are
						// redrawn. It is skipped when the server reports failure, because that
						// branch returns after the toast.
						showUnits();
					}

					@Override
					public void onFailure(String error) {
						showToast(R.string.network_error);
					}
				});
	}

	private void showUnits() {
		List<String> names = new ArrayList<String>();
		for (PaymentUnitModel unit : units) {
			names.add(unit.getPayUnitName());
		}
		unitList.setAdapter(new ArrayAdapter<String>(this, R.layout.payment_unit_item, R.id.unit_name, names));
		findViewById(R.id.empty_layout).setVisibility(units.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_unit_activity);
		setTitle2(R.string.please_select_payment_unit);

		unitList = (ListView) findViewById(R.id.unit_list);
		unitList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("unit", units.get(position));
				setResult(12, intent);
				finish();
			}
		});
		loadUnits();
	}
}
