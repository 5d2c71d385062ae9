/*
 * Lists each device saved by BleUtils.getDeviceList as one text row holding its name and MAC
 * separated by two spaces, shown through a plain ArrayAdapter.
 */
package com.dorsario.lock;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrario.terminus.ble.BleUtils;
import com.elrario.terminus.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁钥匙：门禁上没有其他用户时，列出本机保存的门禁钥匙
 */
public class TerminusEntranceKeys extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrance_keys);
		setTitle2(R.string.label_entrance_keys);
		List<String> rows = new ArrayList<String>();
		for (DeviceInfo info : BleUtils.getDeviceList(this)) {
			rows.add(info.getName() + "  " + info.getMac());
		}
		ListView list = (ListView) findViewById(R.id.entrance_key_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.dialog_choice_item, rows));
		// With no saved devices the list is hidden and the entrance_key_empty view is shown
		// instead.
		list.setEmptyView(findViewById(R.id.entrance_key_empty));
	}
}
