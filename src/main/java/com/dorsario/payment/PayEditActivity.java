/*
 * Collects the details for a water, electricity or gas bill, namely city, payment project, unit,
 * product and card number, and sends the filled category to PayConfirmActivity. initCity reads the
 * saved city, or saves a default one, and starts LoadCityTask for it. updateProjectState then
 * picks the project whose name matches the category's name and enables unit selection only when
 * one matches. Child screens report back through onActivityResult, which branches on the result
 * code they set.
 */
package com.dorsario.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.LoadUrlActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.payment.model.PaymentCategoryModel;
import com.dorsario.payment.model.PaymentCityModel;
import com.dorsario.payment.model.PaymentProductModel;
import com.dorsario.payment.model.PaymentProjectModel;
import com.dorsario.payment.model.PaymentUnitModel;

import java.util.List;

public class PayEditActivity extends com.dorsario.lock.BaseActivity {

	/**
	 * Read by updateProjectState; may be null or empty, in which case no project is chosen.
	 */
	List<PaymentProjectModel> projects;
	PaymentProjectModel project = null;

	private PaymentCategoryModel category;
	PaymentCityModel city;
	PaymentUnitModel unit;
	PaymentProductModel product;

	TextView ruleText, cityNameView;
	Button payButton;
	EditText cardNumberEdit;

	/**
	 * Opens the bundled bill agreement page in the in-app web view.
	 */
	private void openAgreement() {
		Intent intent = new Intent(this, LoadUrlActivity.class);
		intent.putExtra("title", getString(R.string.label_payment_agreement));
		intent.putExtra("url", "file:///android_asset/xieyi/Billprotocol.html");
		startActivity(intent);
	}

	/**
	 * Without a matching project it reloads the city's data instead of opening the unit picker;
	 * with one it passes province, city and project ids for request 12.
	 */
	private void selectUnit() {
		if (project == null) {
			new LoadCityTask(this, this).execute(city.getProvinceId(),
					city.getCityId());
		} else {
			Intent intent = new Intent(this, PaymentUnitActivity.class);
			intent.putExtra("provinceId", city.getProvinceId());
			intent.putExtra("cityId", city.getCityId());
			intent.putExtra("projectId", project.getPayProjectId());
			startActivityForResult(intent, 12);
		}
	}

	/**
	 * Checks are made in order, first city, then project, then product, then card number, and the
	 * first one missing shows a toast and stops. A missing project and a missing product show the
	 * same unit prompt.
	 */
	private void goToConfirm() {
		if (city == null) {
			showToast(R.string.please_select_user_city);
			return;
		} else if (project == null) {
			showToast(R.string.please_select_payment_unit);
			return;
		}
		
		if (product == null) {
			showToast(R.string.please_select_payment_unit);
			return;
		}

		String number = cardNumberEdit.getText().toString();
		if (TextUtils.isEmpty(number)) {
			showToast(R.string.please_input_card_number);
			return;
		}
		// The keyboard is hidden before the next screen opens.
		cardNumberEdit.clearFocus();
		hideKeyboard(cardNumberEdit);

		category.setCardNumber(number);
		category.setCity(city);
		category.setUnit(unit);
		category.setProduct(product);
		category.setProject(project);
		Intent intent = new Intent(this, PayConfirmActivity.class);
		intent.putExtra("model", category);
		// Result code 13 from the confirm screen closes this one too (see onActivityResult).
		startActivityForResult(intent, 13);
	}

	private void initCity() {
		// On first run a default city is built and saved, so later launches read it from
		// preferences.
		city = PrefsUtil.getCity(this);
		if (city == null) {
			city = new PaymentCityModel("v2070", "重庆", "v2071", "重庆");
			PrefsUtil.saveCity(this, city);
		}
		cityNameView.setText(city.getCityName());
		new LoadCityTask(this, this).execute(city.getProvinceId(),
				city.getCityId());
	}

	/**
	 * Takes the first project whose name equals the category name. When none matches, the project
	 * field keeps any earlier value.
	 */
	void updateProjectState() {
		if (projects != null && projects.size() > 0) {
			// The loop variable shadows the field, hence the explicit this.project below.
			for (PaymentProjectModel project : projects) {
				if (project.getPayProjectName()
						.equals(category.getName())) {
					this.project = project;
					break;
				}
			}
		}
		if (project == null) {
			// The message names the current city and category as not supported.
			ruleText.setText("暂时不支持" + city.getCityName() + "的" + category.getName() + "缴纳");
			findViewById(R.id.unit_layout).setClickable(false);
		} else {
			ruleText.setText(R.string.payment_in_service);
			findViewById(R.id.unit_layout).setClickable(true);
		}
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.city_layout:
			startActivityForResult(new Intent(this, PaymentCityActivity.class),
					11);
			break;
		case R.id.unit_layout:
			selectUnit();
			break;
		case R.id.btn_switch_agreement:
			openAgreement();
			break;
		case R.id.btn_pay_next:
			goToConfirm();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code the finished screen set decides the branch; the request code is not
		// checked.
		switch (resultCode) {
		case 11:
			if (data != null) {
				// The unit is cleared on a city change because the unit picker is opened with the
				// city's ids.
				unit = null;
				city = (PaymentCityModel) data.getSerializableExtra("city");
				PrefsUtil.saveCity(this, city);
				new LoadCityTask(this, this).execute(city.getProvinceId(),
						city.getCityId());
			}
			break;
		case 12:
			if (data != null) {
				unit = (PaymentUnitModel) data.getSerializableExtra("unit");
				new LoadUnitTask(this, this).execute(unit.getPayUnitId());
			}
			break;
		case 13:
			finish();
			break;
		case 21:
			Intent intent = new Intent(this, PaymentSuccessActivity.class);
			// The paid amount defaults to 0 when the result carries none.
			intent.putExtra("payAmount", data.getFloatExtra("payAmount", 0));
			startActivity(intent);
			finish();
			break;
		case 22:
			Intent intentfail = new Intent(this, PaymentFailedActivity.class);
			startActivity(intentfail);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_edit);

		category = (PaymentCategoryModel) getIntent().getSerializableExtra(
				"model");
		ruleText = (TextView) findViewById(R.id.tip_payment);
		payButton = (Button) findViewById(R.id.btn_pay_next);

		cardNumberEdit = (EditText) findViewById(R.id.input_number);

		// Type codes 258, 257 and 259 select the electricity, water and gas titles; only
		// electricity and gas change the input hint.
		if (category.getType() == 258) {
			setTitle2(R.string.electricity_bill_payment);
			cardNumberEdit.setHint(R.string.input_hint_number_power);
		} else if (category.getType() == 257) {
			setTitle2(R.string.water_payment);
		} else if (category.getType() == 259) {
			setTitle2(R.string.gas_bills_payment);
			cardNumberEdit.setHint(R.string.input_hint_number_gas);
		}

		cardNumberEdit.setOnClickListener(new CardNumberClickListener(this));

		cityNameView = (TextView) findViewById(R.id.choice_city_name);

		setRightText("");
		// initCity writes to cityNameView, so it must run after that view is looked up.
		initCity();
	}
}
