/*
 * Shows the activity's items strings as a selectable list, one row per string, with the text
 * placed in the item_text view of item_select_text.
 */
package com.elrario.remotecontrol;

import android.widget.ArrayAdapter;

import com.dorsario.lock.R;

/**
 * 公共遥控器列表：每项一个遥控器名称（活动的 items）
 */
public class YkqAdapter extends ArrayAdapter<String> {

	public YkqAdapter(Public_Ykq_Activity activity) {
		super(activity, R.layout.item_select_text, R.id.item_text, activity.items);
	}
}
