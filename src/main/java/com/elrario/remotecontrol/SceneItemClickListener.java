/*
 * Runs a tapped scene on the box page. It rebuilds the activity's extraItems from the database by
 * collecting the items of every key stored for that scene on this box. It then calls
 * sendQueryCommand for each checked item and sendStatusQuery for each unchecked one.
 */
package com.elrario.remotecontrol;

import android.view.View;
import android.widget.AdapterView;

import com.elrario.remotecontrol.model.ItemEntry;

import java.util.ArrayList;

/**
 * 点击情景：执行情景，情景里保存的每个设备按勾选整个打开(71)或关闭(72)（命令号 99 为整个设备）；改名在侧滑菜单里
 */
public class SceneItemClickListener implements AdapterView.OnItemClickListener {

	private final MyYkqActivity activity;

	public SceneItemClickListener(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps outside the range of remoteItems are ignored.
		if (activity.remoteItems != null && position >= 0 && position < activity.remoteItems.size()) {
			String sceneId = activity.remoteItems.get(position).getSceneId();
			// extraItems is replaced rather than appended to, so items from an earlier scene are
			// not sent again.
			activity.extraItems = new ArrayList<ItemEntry>();
			for (String deviceId : activity.database.queryKeysOfScene(sceneId)) {
				activity.extraItems.addAll(activity.database.querySceneItems(activity.macAddress, deviceId, sceneId));
			}
			for (ItemEntry item : activity.extraItems) {
				if (item.getChecked() == 1) {
					activity.sendQueryCommand(item.getDeviceId());
				} else {
					activity.sendStatusQuery(item.getDeviceId());
				}
			}
		}
	}
}
