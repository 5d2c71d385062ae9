/*
 * Shows a rename dialog filled with the current name. On confirm, it writes the trimmed name to
 * every given remote, both in memory and through a new BoxRepository. It then sets the name as the
 * activity's third title and reports it through the Renamed callback. The class has no instances
 * and offers only the static show method.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

/**
 * 电视遥控器"更多"菜单的重命名：输入新名称，保存到这个遥控器的记录并显示为标题
 */
final class RenameRemoteDialog {

	/**
	 * Callback that receives the saved name after the records and the title have been updated.
	 */
	interface Renamed {
		void onRenamed(String name);
	}

	private RenameRemoteDialog() {
	}

	static void show(final BaseActivity activity, String name, final List<RemoteInfo> remotes, final Renamed renamed) {
		ConfirmDialog2 dialog = new ConfirmDialog2(activity, false);
		dialog.setCancelable(true);
		dialog.setIconRes(R.color.hezi_dialog_header);
		dialog.setTitle(activity.getString(R.string.rename));
		// A null name shows an empty input rather than the text "null".
		dialog.setDetailText(name == null ? "" : name);
		dialog.setOnConfirmListener(new OnListener2() {
			@Override
			public void onPositiveListener(View view) {
				String newName = ((EditText) view).getText().toString().trim();
				// Blank input shows a hint and saves nothing.
				if (TextUtils.isEmpty(newName)) {
					ToastUtil.show(activity, activity.getString(R.string.hint_input_title));
					return;
				}
				BoxRepository repository = new BoxRepository(activity);
				// With a null list, the title still changes and the callback still runs, but
				// nothing is stored.
				if (remotes != null) {
					for (RemoteInfo remote : remotes) {
						remote.setName(newName);
						repository.updateRemoteName(remote.getId(), newName);
					}
				}
				activity.setTitle3(newName);
				// The renamed callback is called without a null check, so callers must supply one.
				renamed.onRenamed(newName);
			}
		});
		dialog.show();
	}
}
