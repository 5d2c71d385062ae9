/*
 * Handles taps on the swipe menu's delete item for two lists, chosen by the constructor used; a
 * set publicList means the public remote list. For public remotes it deletes stored remotes for
 * the current box through BoxRepository and drops the name from the page's list. For timers it
 * leaves the list unchanged and passes a timer command with a disabled copy of the entry to
 * sendDeleteTimer.
 */
package com.elrario.remotecontrol;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.lock.AppApplication;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.dorsario.telecontrol.model.TimerItem;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 定时侧滑删除：把这条定时关闭后写给盒子，盒子删除它并回复剩下的定时；
 * 公共遥控器侧滑删除：删掉当前盒子上这个名称的遥控器
 */
public class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	private final DingshiListActivity activity;
	/** 公共遥控器列表；为 null 时是定时列表 */
	private final Public_Ykq_Activity publicList;

	public MenuItemClickListener(DingshiListActivity activity) {
		this.activity = activity;
		this.publicList = null;
	}

	public MenuItemClickListener(Public_Ykq_Activity publicList) {
		this.activity = null;
		this.publicList = publicList;
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		if (publicList != null) {
			DeviceInfo box = AppApplication.getInstance().getTelecontrolCallback();
			// Nothing happens unless the tap is on the delete item, the row exists and a current
			// box is known.
			if (index != MenuCreator.INDEX_DELETE || position < 0 || position >= publicList.items.size() || box == null) {
				return;
			}
			String name = publicList.items.get(position);
			BoxRepository store = new BoxRepository(publicList);
			// Every stored remote with this name on the current box's address is deleted, not just
			// one.
			for (RemoteInfo remote : store.findRemotes(box.getAddress(), name)) {
				store.deleteRemote(remote.getId());
			}
			// removeAll with a singleton drops every list entry equal to the name, so duplicate
			// names go together.
			publicList.items.removeAll(Collections.singleton(name));
			publicList.adapter.notifyDataSetChanged();
			return;
		}
		if (index != MenuCreator.INDEX_DELETE || position < 0 || position >= DingshiListActivity.dingshiList.size()
				|| DingshiListActivity.remoteCallback == null) {
			return;
		}
		TimerItem item = DingshiListActivity.dingshiList.get(position);
		// The copy keeps the entry's index, status, mode, times and weekdays and only turns
		// enabled off; the list sent holds this one timer.
		TimerItem removed = new TimerItem();
		removed.setIndex(item.getIndex());
		removed.setEnabled(false);
		removed.setStatus(item.getStatus());
		removed.setMode(item.getMode());
		removed.setStartTime(item.getStartTime());
		removed.setEndTime(item.getEndTime());
		removed.setWeekFlags(item.getWeekFlags());
		List<TimerItem> items = new ArrayList<TimerItem>();
		items.add(removed);
		activity.sendDeleteTimer(CommandBuilder.buildTimerCommand(activity,
				DingshiListActivity.remoteCallback.getRemoteType(), DingshiListActivity.remoteCallback.getRemoteId(), items));
	}
}
