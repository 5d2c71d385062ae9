/*
 * Builds one row per timer in the static dingshiList. Each row has an on line, an off line and a
 * repeat line. Weekly timers show time-of-day and the next run; dated timers show full date-times
 * and a countdown, or a past marker. The activity does all formatting and time arithmetic; this
 * adapter only picks which of its helpers to call.
 */
package com.elrario.remotecontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.model.TimerItem;

/**
 * 定时列表（DingshiListActivity.dingshiList）：每行为开、关的时间，每周重复的定时加上重复的星期和下次执行的时间，
 * 按日期的定时加上剩余时间
 */
public class TimerAdapter extends BaseAdapter {

	/**
	 * A start or end time equal to this value means that side of the timer is not set.
	 */
	private static final String OFF = "0000000000";

	private final DingshiListActivity activity;

	public TimerAdapter(DingshiListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Reads the shared static list directly, so the list must change in place and then
		// notifyDataSetChanged must be called.
		return DingshiListActivity.dingshiList.size();
	}

	@Override
	public Object getItem(int position) {
		return DingshiListActivity.dingshiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_dingshi, parent, false);
		}
		TimerItem item = DingshiListActivity.dingshiList.get(position);
		// A timer is weekly only if it has at least eight week flags and flag 0 is true; a null or
		// shorter list counts as a dated timer.
		boolean weekly = item.getWeekFlags() != null && item.getWeekFlags().size() >= 8 && item.getWeekFlags().get(0);
		((TextView) convertView.findViewById(R.id.dingshi_item_start)).setText(
				activity.getString(R.string.dingshi_on) + timeText(item.getStartTime(), weekly));
		((TextView) convertView.findViewById(R.id.dingshi_item_end)).setText(
				activity.getString(R.string.dingshi_off) + timeText(item.getEndTime(), weekly));
		// 下次执行：开的时间，没有开的时间时为关的时间
		String next = OFF.equals(item.getStartTime()) ? item.getEndTime() : item.getStartTime();
		// Example: a start time equal to OFF with a set end time makes next the end time; this
		// line then shows when the timer next switches off.
		String repeat;
		// Taken once per row, so the next-run text and the countdown in one row use the same
		// moment.
		long now = System.currentTimeMillis();
		if (weekly) {
			repeat = activity.repeatLabel(item.getWeekFlags()) + " "
					+ activity.nextAlarmText(next, now, activity.toWeekdayNumbers(item.getWeekFlags()))
					+ activity.getString(R.string.dingshi_next);
		} else if (activity.isTimeInPast(next)) {
			// Dated timers whose next time has passed show a fixed label instead of a negative
			// countdown.
			repeat = activity.getString(R.string.dingshi_past);
		} else {
			repeat = activity.countdownText(next, now);
		}
		((TextView) convertView.findViewById(R.id.dingshi_item_repeat)).setText(repeat);
		return convertView;
	}

	private String timeText(String time, boolean weekly) {
		// A null time is treated like OFF and shown as unset.
		if (time == null || OFF.equals(time)) {
			return activity.getString(R.string.dingshi_unset);
		}
		// Weekly timers show only a time of day, since the date is given by the week flags.
		return weekly ? activity.formatTime(time) : activity.formatDate(time);
	}
}
