/*
 * Scene-naming screen. The button reads the trimmed name and shows a toast when it is empty, and a
 * non-empty name leads to no further action here.
 */
package com.elrario.remotecontrol;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.elrario.remotecontrol.view.ToastUtil;

public class SceneModelActivity extends BaseActivity {
	private String name;
	private EditText nameInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sceen_model);
		setTitle3(AppApplication.getInstance().getString(R.string.title_addscene));
		nameInput = (EditText) findViewById(R.id.sceen_name);

	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.btn_mac_license:
			name=nameInput.getText().toString().trim();
			// Because of the trim, input made only of spaces counts as empty.
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(SceneModelActivity.this,
						AppApplication.getInstance().getString(R.string.str_bluetooth_input_name));
			}
			break;
		}
	}
}
