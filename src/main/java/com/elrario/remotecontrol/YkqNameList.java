/*
 * Fills itself, in row order, with the names of the remotes stored for the application's current
 * box, opening the database through the application instance. When there is no current box, the
 * list stays empty.
 */
package com.elrario.remotecontrol;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import java.util.ArrayList;

/**
 * 公共遥控器列表：当前盒子保存的遥控器名称。活动在 onCreate 之前建它，那时活动还不能当 Context 用，
 * 所以按应用打开数据库
 */
public class YkqNameList extends ArrayList<String> {

	public YkqNameList(Context context) {
		DeviceInfo box = AppApplication.getInstance().getTelecontrolCallback();
		if (box == null) {
			return;
		}
		for (RemoteInfo remote : new BoxRepository(AppApplication.getInstance()).getRemotes(box.getAddress())) {
			add(remote.getName());
		}
	}
}
