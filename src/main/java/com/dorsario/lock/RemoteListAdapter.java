/*
 * Draws the screen's authorization records with alias, recipient and time window. The constructor
 * also stores the same list in MyRemoteListsActivity.records, so the click listener's positions
 * point at the rows shown.
 */
package com.dorsario.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsario.chat.util.DateFormatter;
import com.dorsario.lock.bean.RemoteRecordBean;

import java.util.List;

/**
 * The authorizations of MyRemoteListsActivity: alias, the phone it was given to and its time
 * window (seconds; 0 or empty is "forever"). The list it shows is the screen's records.
 */
class RemoteListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list, not a copy; changes to it show only after notifyDataSetChanged.
	 */
	private final List<RemoteRecordBean> records;

	RemoteListAdapter(Context context, MyRemoteListsActivity activity, List<RemoteRecordBean> records) {
		this.context = context;
		this.records = records;
		activity.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public RemoteRecordBean getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Converts a seconds string to a formatted date; zero, negative, non-numeric or null input
	 * gives null.
	 */
	private static String time(String seconds) {
		try {
			long value = Long.parseLong(seconds);
			if (value > 0) {
				return DateFormatter.format(value * 1000);
			}
		} catch (NumberFormatException e) {
			// 没有时间
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_remote_record, parent, false);
		}
		RemoteRecordBean record = getItem(position);
		((TextView) convertView.findViewById(R.id.record_alias)).setText(record.getAlias());
		((TextView) convertView.findViewById(R.id.record_user_to)).setText(record.getUserTo());
		// A window is shown only when both ends convert; for example, a start of "100" with an
		// empty end reads as forever rather than as half a range.
		String start = time(record.getStartTime());
		String end = time(record.getEndTime());
		((TextView) convertView.findViewById(R.id.record_time)).setText(start == null || end == null
				? context.getString(R.string.key_forever) : start + "/" + end);
		return convertView;
	}
}
