/*
 * Handles box replies for the custom-remote relearn page. A request code 84 reply checked as a
 * connect reply sets connected. A learn reply stores the code after the first four characters in
 * keyCodes and studiedKeys under selectedKey. The page's grid is then redrawn through its adapter,
 * so the key shows as learned from those static tables.
 */
package com.elrario.remotecontrol;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.view.ToastUtil;

/**
 * 自定义遥控器重新学习页的盒子回复：连接（请求码84，发的是连接指令）成功后才能学习；学习(81)的回复
 * 带着学到的红外码，记在正在学习的键上（keyCodes），这个键显示为已学
 */
public class StudyZidingyiHandler extends Handler {

	private final NewStudyZidingyiYkqActivity activity;

	public StudyZidingyiHandler(NewStudyZidingyiYkqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the reply to the page's current request code is handled.
		if (msg.what != activity.requestCode) {
			return;
		}
		// arg1 other than 1 means no reply, which is reported as not connected.
		String reply = msg.arg1 == 1 ? (String) msg.obj : null;
		if (reply == null) {
			ToastUtil.show(activity, activity.getString(R.string.not_connected_device));
			return;
		}
		if (msg.what == CommandBuilder.CMD_QUERY) {
			// The page sends a connect command under request code 84, so success is checked
			// against the connect command.
			activity.connected = CommandBuilder.isSuccess(reply, CommandBuilder.CMD_CONNECT);
			if (!activity.connected) {
				ToastUtil.show(activity, activity.getString(R.string.not_connected_device));
			}
		} else if (msg.what == CommandBuilder.CMD_LEARN) {
			// Four or fewer characters mean no code; the key's tables are then left unchanged.
			if (CommandBuilder.isSuccess(reply, CommandBuilder.CMD_LEARN) && reply.length() > 4) {
				NewStudyZidingyiYkqActivity.keyCodes.put(activity.selectedKey, reply.substring(4));
				NewStudyZidingyiYkqActivity.studiedKeys.put(activity.selectedKey, true);
				// The grid draws from the static key tables, so it must be told the data changed;
				// it is skipped while the grid has no adapter.
				GridView grid = (GridView) activity.findViewById(R.id.gv_smart_remote);
				if (grid.getAdapter() != null) {
					((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
				}
			} else {
				ToastUtil.show(activity, activity.getString(R.string.study_key_fail));
			}
		}
	}
}
