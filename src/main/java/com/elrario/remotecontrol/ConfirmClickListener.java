/*
 * Confirms deleting the elevator remote by removing the row with the static remoteInfo's id. The
 * screen closes even when remoteInfo is null and nothing is deleted.
 */
package com.elrario.remotecontrol;

import android.view.View;

import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.db.BoxRepository;

/**
 * 电梯控制确认删除：删除这个遥控器并关闭页面
 */
public class ConfirmClickListener implements OnListener2 {

	private final DiantiYkqActivity activity;

	public ConfirmClickListener(DiantiYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		if (DiantiYkqActivity.remoteInfo != null) {
			new BoxRepository(activity).deleteRemote(DiantiYkqActivity.remoteInfo.getId());
		}
		activity.finish();
	}
}
