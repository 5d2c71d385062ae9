/*
 * Shows a payment-failed page whose only action opens the payment record list and closes this
 * page, so going back skips past it.
 */
package com.dorsario.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

public class PaymentFailedActivity extends BaseActivity {
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.view_result:
			Intent intent = new Intent(this, PaymentRecordActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.payment_failed_activity);
		setTitle2(R.string.title_payment_failed);
	}
}
