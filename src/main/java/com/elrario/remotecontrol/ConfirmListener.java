/*
 * Serves two dialogs, chosen by the constructor, and exactly one of the two activity fields is
 * non-null. With a YkqActivity it deletes each record in keyRecords by id and closes that screen.
 * With a KaiGuanActivity it renames the switch from the dialog's EditText.
 */
package com.elrario.remotecontrol;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 开关重命名：新名称显示为标题，并保存到这个遥控器；
 * 电视遥控器（YkqActivity）删除确认：删除这个遥控器并关闭页面
 */
public class ConfirmListener implements OnListener2 {

	private final KaiGuanActivity activity;
	private final YkqActivity ykqActivity;

	public ConfirmListener(KaiGuanActivity activity) {
		this.activity = activity;
		this.ykqActivity = null;
	}

	public ConfirmListener(YkqActivity activity) {
		this.activity = null;
		this.ykqActivity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		if (ykqActivity != null) {
			BoxRepository repository = new BoxRepository(ykqActivity);
			for (RemoteInfo remote : ykqActivity.keyRecords) {
				repository.deleteRemote(remote.getId());
			}
			ykqActivity.finish();
			return;
		}
		String name = ((EditText) view).getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(activity, activity.getString(R.string.edit));
			return;
		}
		KaiGuanActivity.title = name;
		activity.setTitle3(name);
		KaiGuanActivity.remoteInfo.setName(name);
		// With an id of 0 or less, only the static title, the screen title and the in-memory name
		// change; nothing is written.
		if (KaiGuanActivity.remoteInfo.getId() > 0) {
			new BoxRepository(activity).updateRemoteName(KaiGuanActivity.remoteInfo.getId(), name);
		}
	}
}
