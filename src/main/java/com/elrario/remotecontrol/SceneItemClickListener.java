package com.elrario.remotecontrol;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击情景：打开改名对话框（情景的查看界面 AddQjActivity 还没有接入）
 */
public class SceneItemClickListener implements AdapterView.OnItemClickListener {

	private final MyYkqActivity activity;

	public SceneItemClickListener(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.remoteItems != null && position >= 0 && position < activity.remoteItems.size()) {
			activity.confirmRemove(activity.remoteItems.get(position));
		}
	}
}
