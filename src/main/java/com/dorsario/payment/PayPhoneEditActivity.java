/*
 * Collects the phone number and a top-up amount and forwards the category to
 * PayPhoneConfirmActivity. The amount comes from a fixed choice dialog, and the number must be at
 * least 11 characters after trimming. Results from the confirm screen on request 11 close this
 * screen, possibly after opening the success or failed screen.
 */
package com.dorsario.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.LoadUrlActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.payment.model.PaymentCategoryModel;

public class PayPhoneEditActivity extends com.dorsario.lock.BaseActivity {

	PaymentCategoryModel category;

	EditText phoneEdit;
	TextView amountView;

	private void openAgreement() {
		Intent intent = new Intent(this, LoadUrlActivity.class);
		intent.putExtra("title", getString(R.string.label_payment_agreement));
		intent.putExtra("url", "file:///android_asset/xieyi/Billprotocol.html");
		startActivity(intent);
	}

	private void showAmountDialog() {
		// Offers fixed amounts from 20 to 500, each followed by the currency label.
		// AmountPickListener gets the same array so a clicked position can be matched to its
		// label.
		final String yuan = getString(R.string.rmb);
		final String[] items = new String[] { 20 + yuan, 30 + yuan,
				50 + yuan, 100 + yuan, 200 + yuan, 300 + yuan, 500 + yuan };
		new ChoiceDialog(this).setItems(items)
				.setOnItemClickListener(new AmountPickListener(this, items))
				.show();
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.unit_layout:
			showAmountDialog();
			break;
		case R.id.btn_switch_agreement:
			openAgreement();
			break;
		case R.id.btn_pay_next:
			// The amount must be positive, so a top-up with no amount picked stops here.
			if (category.getMoney()<=0) {
				showToast(getString(R.string.phone_money_pick));
				break;
			}
			String number = phoneEdit.getText().toString().trim();
			// Any trimmed string of 11 or more characters passes; the characters themselves are
			// not checked.
			if (TextUtils.isEmpty(number) || number.length() < 11) {
				showToast(getString(R.string.input_hint_number_phone));
			} else {
				category.setCardNumber(number);
				Intent intent = new Intent(this, PayPhoneConfirmActivity.class);
				intent.putExtra("model", category);
				startActivityForResult(intent, 11);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 11 only closes this screen, 12 opens the success screen with the paid amount (0
		// if absent), and 22 opens the failed screen; other results keep it open.
		if (requestCode == 11 && resultCode == 11) {
			finish();
		} else if (requestCode == 11 && resultCode == 12) {
			Intent intent = new Intent(this, PaymentSuccessActivity.class);
			intent.putExtra("payAmount",data.getFloatExtra("payAmount", 0));
			startActivity(intent);
			finish();
		} else if (requestCode == 11 && resultCode == 22) {
			Intent intent = new Intent(this, PaymentFailedActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payphone_edit);

		// The category must be passed, since both onCreate and the next-button path read it
		// without a null check.
		category = (PaymentCategoryModel) getIntent().getSerializableExtra(
				"model");
		amountView = (TextView) findViewById(R.id.tip_payment);
		setTitle3(getString(R.string.buyphonecard));
		phoneEdit = (EditText) findViewById(R.id.input_number);
		phoneEdit.setOnClickListener(new PayPhoneInputClickListener(this));

		// When the passed category already carries a number, both it and its amount are shown.
		if (category.getCardNumber() != null) {
			amountView.setText(category.getMoney() + getString(R.string.rmb));
			phoneEdit.setText(category.getCardNumber());
		}
	}
}
