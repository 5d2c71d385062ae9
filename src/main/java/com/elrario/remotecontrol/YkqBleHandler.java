/*
 * Handles box replies on the home page, routed by the command code in msg.what; a reply counts as
 * good only when arg1 is 1 and CommandBuilder.isSuccess accepts it. A good query reply is merged
 * with locally stored remotes and stored as firstItems, then statusHandler redraws the list. A
 * failed query starts connectDevice, and a good connect reply is passed to timeoutHandler. Switch
 * replies update one row's status through statusHandler, or show an error toast through
 * messageHandler.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 盒子主页收到的盒子回复：查询(84)的回复是子设备列表（再加上本地保存的学习/码库遥控器），找到的子设备按编号保存在本地，
 * 没有回复时连接盒子；连接(60)成功后重新查询；开关(71/72)的回复更新子设备状态，执行情景(commandCode 10)时只提示失败
 */
public class YkqBleHandler extends Handler {

	private final MyYkqActivity activity;

	public YkqBleHandler(MyYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String reply = (String) msg.obj;
		switch (msg.what) {
		case CommandBuilder.CMD_QUERY:
			// A missing or failed query reply is treated as a lost link, so a connect is started
			// instead of building the list.
			if (msg.arg1 != 1 || !CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY)) {
				activity.connectDevice();
				return;
			}
			// The first four characters of the reply are skipped before parsing. A null parse
			// result becomes an empty list, so the stored learned and code-library remotes still
			// appear.
			List<RemoteInfo> items = activity.parseRemoteList(reply.substring(4));
			if (items == null) {
				items = new ArrayList<RemoteInfo>();
			}
			// 子设备按子设备编号保存在本地（情景从本地读），用户改过的名称也在那里
			for (RemoteInfo item : items) {
				// When hasMatch reports 1, the first stored row for this sub-device supplies its
				// name, which keeps a user's rename; otherwise the sub-device is stored so that it
				// can be found later.
				if (activity.hasMatch(activity.macAddress, item.getMac()) == 1) {
					item.setName(activity.database.queryRemotesByMark(activity.macAddress, item.getMac()).get(0).getName());
				} else {
					activity.database.insertRemote(item);
				}
			}
			// 学习的和码库里的遥控器不在盒子的子设备列表里，按本地保存的加在后面
			for (RemoteInfo stored : activity.database.getRemotes(activity.macAddress)) {
				if (stored.getMac() == null || stored.getMac().length() == 0) {
					items.add(stored);
				}
			}
			activity.firstItems = items;
			activity.statusHandler.sendEmptyMessage(YkqStatusHandler.MSG_LIST);
			break;
		case CommandBuilder.CMD_CONNECT:
			if (msg.arg1 == 1 && CommandBuilder.isSuccess(reply, CommandBuilder.CMD_CONNECT)) {
				activity.timeoutHandler.sendEmptyMessage(YkqTimeoutHandler.MSG_CONNECTED);
			}
			break;
		case CommandBuilder.CMD_ON:
		case CommandBuilder.CMD_OFF:
			if (msg.arg1 == 1 && CommandBuilder.isSuccess(reply, msg.what)) {
				// While commandCode is CMD_SEND, a successful switch reply changes no row; only
				// failures reach the toast below.
				if (activity.commandCode == CommandBuilder.CMD_SEND) {
					break;
				}
				activity.statusHandler.sendMessage(activity.statusHandler.obtainMessage(YkqStatusHandler.MSG_SWITCHED,
						activity.index, 0, msg.what == CommandBuilder.CMD_ON ? "1" : "0"));
			} else {
				activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(0,
						activity.getString(R.string.error)));
			}
			break;
		default:
			break;
		}
	}
}
