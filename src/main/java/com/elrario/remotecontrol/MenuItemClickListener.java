package com.elrario.remotecontrol;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.TimerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时侧滑删除：把这条定时关闭后写给盒子，盒子删除它并回复剩下的定时
 */
public class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	private final DingshiListActivity activity;

	public MenuItemClickListener(DingshiListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		if (index != MenuCreator.INDEX_DELETE || position < 0 || position >= DingshiListActivity.dingshiList.size()
				|| DingshiListActivity.remoteCallback == null) {
			return;
		}
		TimerItem item = DingshiListActivity.dingshiList.get(position);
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
