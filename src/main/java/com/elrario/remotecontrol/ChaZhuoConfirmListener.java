/*
 * Handles the socket rename dialog. It also provides saveName, which the curtain screen uses too.
 * saveName puts the name on the RemoteInfo object and stores it in BoxRepository, finding the
 * saved row by the box MAC plus the sub-device's own MAC.
 */
package com.elrario.remotecontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

/**
 * 插座重命名：新名称显示为标题，并按子设备编号保存（盒子主页的列表显示这个名称）
 */
public class ChaZhuoConfirmListener implements OnListener2 {

	private final ChaZhuoActivity activity;

	public ChaZhuoConfirmListener(ChaZhuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveListener(View view) {
		String name = ((EditText) view).getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(activity, activity.getString(R.string.device_name_empty));
			return;
		}
		ChaZhuoActivity.deviceName = name;
		activity.setTitle3(name);
		saveName(activity, ChaZhuoActivity.remoteInfo, name);
	}

	/**
	 * 子设备的名称按盒子和子设备编号保存：已保存过时修改，否则新建一行
	 */
	static void saveName(Context context, RemoteInfo remote, String name) {
		if (remote == null) {
			return;
		}
		remote.setName(name);
		BoxRepository repository = new BoxRepository(context);
		// A remote with no MAC of its own is renamed only in memory; nothing is written.
		List<RemoteInfo> saved = TextUtils.isEmpty(remote.getMac()) ? null
				: repository.queryRemotesByMark(remote.getBoxMac(), remote.getMac());
		if (saved != null && saved.size() > 0) {
			repository.updateRemoteName(saved.get(0).getId(), name);
		} else if (!TextUtils.isEmpty(remote.getMac())) {
			// The new row id is copied onto the remote, narrowed from long to int.
			remote.setId((int) repository.insertRemote(remote));
		}
	}
}
