/*
 * Names a discovered box and saves it. launch() stores the device and address in static fields,
 * and it starts the screen only when the device is not null. On confirm the trimmed name is set on
 * that device, the device is inserted, and then the bound-box list opens.
 */
package com.elrario.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

public class BoxNameActivity extends BaseActivity {
	private EditText nameInput;
	static String boxAddress;
	private static DeviceInfo currentBox;
	
	private String inputName;
	
	
	public static void launch(Context context, DeviceInfo info, String boxAddress) {
		if(info != null) {
			BoxNameActivity.boxAddress = boxAddress;
			BoxNameActivity.currentBox = info;
			Intent it = new Intent(context, BoxNameActivity.class);
			context.startActivity(it);
		}
	}
	
	public void onAction(View arg0) {

		switch (arg0.getId()) {
		case R.id.btn_bind_box_name_next:
			inputName = nameInput.getText().toString().trim();
			// The name is trimmed, so blank input shows a toast and nothing is saved.
			if(TextUtils.isEmpty(inputName)) {
				ToastUtil.show(this, getString(R.string.isEmpty_hezi_name));
				return;
			}
			
			// Static state is gone after a process restart, so the screen closes instead of
			// working on a null device.
			if(currentBox == null) {
				finish();
				return;
			}
			currentBox.setName(inputName);
			BoxRepository dbHelper = new BoxRepository(this);
			// An insert result above zero is success. Otherwise nothing is shown and the screen
			// stays open.
			if(dbHelper.insertBox(currentBox) > 0) {
				ToastUtil.show(this, getString(R.string.bind_hezi_success));
				startActivity(new Intent(this, BindBoxActivity.class));
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_leyi_hezi_name);
		// set title text which placed at top of the activity
		setTitle2(R.string.set_hezi_name);
		nameInput = (EditText)findViewById(R.id.et_bind_name);
	}
	
}
