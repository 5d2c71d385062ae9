/*
 * Dialog that shows the hotline from the string resource service_phone and, on the call button,
 * opens the dialer prefilled with that same number; either button closes the dialog.
 */
package com.dorsario.chat.b;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorsario.lock.R;

/**
 * 物业服务热线对话框：显示热线号码，“拨打”打开拨号界面并填好号码（不直接呼出）。
 */
public class ServicePhoneDialog extends Dialog implements View.OnClickListener {

	public ServicePhoneDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_phone_dialog);
		((TextView) findViewById(R.id.service_phone_number)).setText(R.string.service_phone);
		findViewById(R.id.service_phone_call).setOnClickListener(this);
		findViewById(R.id.service_phone_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_phone_call:
			// Dials the resource text as is, so the shown number and the dialed number cannot
			// differ.
			Uri uri = Uri.parse("tel:" + getContext().getString(R.string.service_phone));
			// ACTION_DIAL only opens the dialer, so no call permission is needed and the user
			// still places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			// The dialog's context need not be an Activity, and starting an activity from a
			// non-Activity context requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			dismiss();
			break;
		case R.id.service_phone_cancel:
			dismiss();
			break;
		}
	}
}
