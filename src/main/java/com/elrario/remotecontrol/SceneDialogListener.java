/*
 * Confirm handler of the scene rename dialog. A blank name is rejected with a toast. Otherwise the
 * name is written by scene id, the scene object is updated, and the second list is redrawn if its
 * adapter exists.
 */
package com.elrario.remotecontrol;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.model.SceneInfo;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 情景改名
 */
public class SceneDialogListener implements OnListener2 {

	private final MyYkqActivity activity;
	private final SceneInfo item;

	public SceneDialogListener(MyYkqActivity activity, SceneInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onPositiveListener(View view) {
		String name = ((EditText) view).getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(activity, activity.getString(R.string.ykq_name_empty));
			return;
		}
		activity.database.updateSceneName(item.getSceneId(), name);
		// The in-memory scene is changed too, so notifyDataSetChanged shows the new name without a
		// reload.
		item.setName(name);
		if (activity.secondAdapter != null) {
			activity.secondAdapter.notifyDataSetChanged();
		}
	}
}
