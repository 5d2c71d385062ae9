/*
 * Asks for a key name; when the trimmed name is not empty, it is passed as the "name" extra to
 * DragViewActivity and this screen finishes, so going back does not return to it.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.elrario.remotecontrol.view.ToastUtil;

public class ClickAddActivity extends BaseActivity {
	private EditText ksName;
	/**
	 * Whitespace-only input counts as empty and only shows a hint toast.
	 */
	public void onAction(View v){
		switch (v.getId()) {
		case R.id.clickadd_confirm:
			String name=ksName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(this, getString(R.string.key_name_hint));
			}else {
				Intent intent = new Intent(ClickAddActivity.this, DragViewActivity.class);
				intent.putExtra("name", name);
				startActivity(intent);
				ClickAddActivity.this.finish();
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clickkey_add_name);
		setTitle3(getString(R.string.name_key));
		ksName = (EditText) findViewById(R.id.et_keying);
	}
}
