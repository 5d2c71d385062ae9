/*
 * Applies a name typed in the rename dialog to one stored KeyItem, found in the page's database by
 * its id.
 */
package com.elrario.remotecontrol;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.model.KeyItem;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 自定义按键遥控器改名
 */
public class KeyItemDialogListener implements OnListener2 {

	private final MyYkqActivity activity;
	private final KeyItem item;
	private final String macAddress;

	public KeyItemDialogListener(MyYkqActivity activity, KeyItem item, String macAddress) {
		this.activity = activity;
		this.item = item;
		this.macAddress = macAddress;
	}

	@Override
	public void onPositiveListener(View view) {
		// The dialog passes its EditText as the view. The name is trimmed, so blank input is
		// rejected with a toast and nothing is written.
		String name = ((EditText) view).getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(activity, activity.getString(R.string.ykq_name_empty));
			return;
		}
		// After the row is updated, the list for this box address is reloaded from the database
		// and statusHandler is told to redraw it with MSG_LIST.
		activity.database.updateKeyItemName(item.getId(), name);
		activity.secondItems = activity.database.queryKeyItems(macAddress);
		activity.statusHandler.sendEmptyMessage(YkqStatusHandler.MSG_LIST);
	}
}
