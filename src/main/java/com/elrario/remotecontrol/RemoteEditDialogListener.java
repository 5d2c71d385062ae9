/*
 * Handles the confirm button of the rename dialog. It checks the typed name, saves it to the local
 * database by one of three paths, then refreshes the list through the status handler. An empty
 * mark means a plain local remote, which is renamed by id. Otherwise the box MAC and the mark
 * decide whether an existing row is updated or a new one is inserted.
 */
package com.elrario.remotecontrol;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.OnListener2;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.List;

/**
 * 保存输入的新名称：子设备的名称按子设备编号（mark）保存在本地，已有时修改
 */
public class RemoteEditDialogListener implements OnListener2 {

	private final MyYkqActivity activity;
	private final RemoteInfo item;
	private final String title;
	private final String macAddress;
	private final String mark;

	public RemoteEditDialogListener(MyYkqActivity activity, RemoteInfo item, String title, String macAddress,
			String mark) {
		this.activity = activity;
		this.item = item;
		this.title = title;
		this.macAddress = macAddress;
		this.mark = mark;
	}

	@Override
	public void onPositiveListener(View view) {
		String name = ((EditText) view).getText().toString().trim();
		// An empty or all-blank name is rejected with a toast, and nothing is saved.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(activity, activity.getString(R.string.ykq_name_empty));
			return;
		}
		// An unchanged name skips both the database write and the list refresh.
		if (name.equals(title)) {
			return;
		}
		if (mark == null || mark.length() == 0) {
			// 学习的或码库里的遥控器：按本地编号改名
			activity.database.updateRemoteName(item.getId(), name);
		} else if (activity.hasMatch(macAddress, mark) == 1) {
			List<RemoteInfo> saved = activity.database.queryRemotesByMark(macAddress, mark);
			activity.database.updateRemoteName(saved.get(0).getId(), name);
		} else {
			// With no saved row yet, a new record is keyed by box MAC and mark and copies type and
			// channel from the listed item.
			RemoteInfo named = new RemoteInfo();
			named.setBoxMac(macAddress);
			named.setMac(mark);
			named.setName(name);
			named.setType(item.getType());
			named.setChannel(item.getChannel());
			activity.database.insertRemote(named);
		}
		// The in-memory item is updated too, so the list shows the new name without reloading.
		item.setName(name);
		activity.statusHandler.sendEmptyMessage(YkqStatusHandler.MSG_LIST);
	}
}
