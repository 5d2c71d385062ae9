/*
 * Opens a tapped box. The box is set as the application's telecontrol callback target, and the
 * shared telecontrol object is created only if none exists yet. The home screen is then started by
 * class name with the box's "mac" and "name" extras.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorsario.lock.AppApplication;
import com.dorsario.telecontrol.model.DeviceInfo;

/**
 * 点击一个盒子：设为当前盒子，准备好蓝牙服务，进入盒子主页（遥控器列表）
 */
public class BoxItemClickListener implements AdapterView.OnItemClickListener {

	/** 盒子主页；按类名打开 */
	static final String BOX_HOME = "com.elrario.remotecontrol.MyYkqActivity";

	private final BindBoxActivity activity;

	public BoxItemClickListener(BindBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stale or out-of-range positions are ignored.
		if (activity.boxes == null || position < 0 || position >= activity.boxes.size()) {
			return;
		}
		DeviceInfo box = activity.boxes.get(position);
		AppApplication app = AppApplication.getInstance();
		app.setTelecontrolCallback(box);
		if (app.getTelecontrol() == null) {
			app.createTelecontrol();
		}
		Intent intent = new Intent();
		// The target is resolved from the BOX_HOME string, so renaming that activity requires
		// changing the string as well.
		intent.setClassName(activity, BOX_HOME);
		intent.putExtra("mac", box.getAddress());
		intent.putExtra("name", box.getName());
		activity.startActivity(intent);
	}
}
