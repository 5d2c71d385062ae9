/*
 * Opens a date and time picker seeded from the start field and writes the chosen time back to it
 * on OK. When an end field is set, it pushes the end to one day after the chosen time unless the
 * end already lies after it. The builder only stores its fields; show reads them when it runs.
 */
package com.dorsario.lock.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorsario.chat.util.DateFormatter;
import com.dorsario.lock.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期和时间的对话框：初始值取开始控件上的时间（yyyy-MM-dd HH:mm），确定后写回开始控件；
 * 给了结束控件时，选的时间不早于结束时间就把结束时间推到一天之后。
 */
public class DialogBuilder {
	private final Context context;
	private String title;
	private TextView startView;
	private TextView endView;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public DialogBuilder setStartView(TextView startView) {
		this.startView = startView;
		return this;
	}

	public DialogBuilder setEndView(TextView endView) {
		this.endView = endView;
		return this;
	}

	public AlertDialog show() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_time, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		Calendar calendar = Calendar.getInstance();
		// startView must be set before show; when its text can't be parsed, the pickers start at
		// the current time.
		Date current = DateFormatter.parseDate(startView.getText().toString());
		if (current != null) {
			calendar.setTime(current);
		}
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		return new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						startView.setText(DateFormatter.format(picked.getTimeInMillis()));
						if (endView != null) {
							Date end = DateFormatter.parseDate(endView.getText().toString());
							// An end that is equal to the new start, before it, or unparseable is
							// moved: a start of 09:30 with an end of 08:00 the same day gives an
							// end of 09:30 on the next day.
							if (end == null || !end.after(picked.getTime())) {
								// The start text is already written, so adding the day to picked
								// changes only the end.
								picked.add(Calendar.DAY_OF_MONTH, 1);
								endView.setText(DateFormatter.format(picked.getTimeInMillis()));
							}
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
