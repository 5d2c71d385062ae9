/*
 * Runs on the main thread when the bound-box list changes. It reloads every box from the database
 * into the activity, creates the adapter on first use, and otherwise tells the existing adapter to
 * redraw.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

/**
 * 盒子改名或删除之后重新读取列表
 */
public class BindBoxHandler extends Handler {

	/** 列表有变化 */
	static final int MSG_REFRESH = 1;

	private final BindBoxActivity activity;

	public BindBoxHandler(BindBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages are ignored until the activity has a database helper.
		if (msg.what != MSG_REFRESH || activity.dbHelper == null) {
			return;
		}
		activity.boxes = activity.dbHelper.getAllBoxes();
		if (activity.boxAdapter == null) {
			activity.boxAdapter = new BoxAdapter(activity);
			activity.boxListView.setAdapter(activity.boxAdapter);
		} else {
			activity.boxAdapter.notifyDataSetChanged();
		}
	}
}
