/*
 * Handles box replies on the sub-device search page. A successful query reply starts searching,
 * and a failed one shows a toast and stops. A search reply that failed or never arrived stops the
 * search. A successful one is checked for a sub-device record.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 搜索子设备界面收到的盒子回复：查询(84)成功后开始搜索；搜索(70)的回复带有一条子设备记录时
 * 表示找到（记录见 MyYkqActivity.parseRemoteList），数据为空时继续等待下一次搜索
 */
public class SearchHandler extends Handler {

	private final SerchChaZuoActivity activity;

	public SearchHandler(SerchChaZuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String reply = (String) msg.obj;
		switch (msg.what) {
		case CommandBuilder.CMD_QUERY:
			if (msg.arg1 == 1 && CommandBuilder.isSuccess(reply, CommandBuilder.CMD_QUERY)) {
				activity.startSearch();
			} else {
				ToastUtil.show(activity, activity.getString(R.string.str_bluetooth_connect_fail));
				activity.stopSearch();
			}
			break;
		case CommandBuilder.CMD_SEARCH:
			if (msg.arg1 != 1 || !CommandBuilder.isSuccess(reply, CommandBuilder.CMD_SEARCH)) {
				activity.stopSearch();
				return;
			}
			// The first four characters are dropped. A remainder shorter than 32 characters counts
			// as no device yet, and the search keeps running.
			String record = reply.substring(4);
			if (record.length() < 32) {
				return;
			}
			// Characters 1 to 3 of the record become the type name; a record beginning "abcd"
			// gives "bcd".
			SerchChaZuoActivity.typeName = record.substring(1, 4);
			// Once a device is found, the search stops and the page switches from the failed view
			// to the connecting view.
			activity.stopSearch();
			activity.failedLayout.setVisibility(View.GONE);
			activity.connectingLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
