/*
 * Lets the user set a timer for the remote passed to start() and sends it to the device over
 * Bluetooth. A timer is either a one-off date range (date tab) or daily start and end times on
 * chosen weekdays (timer tab). start() fills static fields that onCreate and onResume read, and
 * onResume reloads an item being edited and sends a query command. The confirm action routes on
 * editMode and dateMode to submitDate, submitTimer, updateDate or updateTimer. Each of these
 * validates the pickers, encodes times as ten-digit strings and hands the built command to
 * sendCommand. The four row switches decide which times are encoded and which become ten zeros.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.dorsario.telecontrol.model.TimerItem;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddDingshiActivity extends BaseActivity implements View.OnClickListener
{
    private Calendar now = Calendar.getInstance();
    
	//当前选择的年份
	int pickYear;
	//当前选择的月份
	int pickMonth;
	//当前选择的日期
	int pickDay;
	//当前选择的时
	int pickHour;
	//当前选择的分
	int pickMinute;
	//结束时间时，当前选择的年份
	int pickYearEnd;
	//结束时间时，当前选择的月份
	int pickMonthEnd;
	//结束时间时， 当前选择的日期
	int pickDayEnd;
	//结束时间时， 当前选择的时
	int pickHourEnd;
	//结束时间时，  当前选择的分
	int pickMinuteEnd;
	
	/**
	 * Last values reported by the timer-tab picker listeners: spare1 start hour, spare2 start
	 * minute, spare3 end hour, spare4 end minute. They change only when the user scrolls a picker,
	 * because setValue calls do not report to the listeners.
	 */
	int spare1;
	int spare2;
	int spare3;
	int spare4;
	
	private boolean dataFlag = true;
	private boolean isClick1 = true;
	private boolean isClick2 = true;
	private boolean isClick3 = true;
	private boolean isClick4 = true;
	
	private boolean spareFlag1 = false;
	private boolean spareFlag2 = false;
	private boolean spareFlag3 = false;
	private boolean spareFlag4 = false;
	private boolean spareFlag5 = false;
	private boolean spareFlag6 = false;
	private boolean spareFlag7 = false;
	
	// set from outside this class once the device is reachable
	boolean connected = false;
	/**
	 * Device whose address sendCommand and onResume turn into a BluetoothDevice. Both replace it
	 * with the application's telecontrol callback value whenever that value is non-null. Because
	 * the field is static, it keeps its last value across instances of this activity.
	 */
	public static DeviceInfo deviceInfo;
	
	/**
	 * Fresh item that onAction creates before each confirm and that submitDate fills for a new
	 * date-mode timer. The edit paths work on editItem instead, and submitTimer builds its own
	 * local item.
	 */
	private TimerItem pendingItem;
    /**
     * List handed to CommandBuilder.buildTimerCommand by the two date-mode paths. It holds at most
     * the one item being sent.
     */
    private List<TimerItem> items = new ArrayList<TimerItem>();
    /**
     * Date-mode week flags. submitDate and updateDate replace the list on every confirm, while the
     * timer paths use a local list or editItem's own flags and leave this field alone.
     */
    private List<Boolean> weekFlags = new ArrayList<Boolean>(8);
	
	private LinearLayout startDateLayout;
	
	private LinearLayout endDateLayout;
	private LinearLayout startTimeLayout;
	private LinearLayout endTimeLayout;

	/**
	 * Weekday boxes. dayBoxN feeds week-flag index N, so indexes 1 to 7 carry the days and index 0
	 * is left for the timer-mode mark.
	 */
	private CheckBox dayBox1;
	private CheckBox dayBox2;
	private CheckBox dayBox3;
	private CheckBox dayBox4;
	private CheckBox dayBox5;
	private CheckBox dayBox6;
	private CheckBox dayBox7;

	
	private TextView tabDate;
    private TextView tabTimer;
	private View tabDateIndicator;
	private View tabTimerIndicator;
	/**
	 * True while the date tab is shown. switchTab and onResume set it, and onAction reads it to
	 * choose between the date paths and the timer paths.
	 */
	private boolean dateMode = true;
	
	/**
	 * Date-tab pickers. The date paths read them directly with getValue, and initViews sets their
	 * ranges and starting values.
	 */
	private NumberPicker startMonth;
	NumberPicker startDay;
	private NumberPicker startHour;
	private NumberPicker startMinute;
	
	private NumberPicker endMonth;
	NumberPicker endDay;
	private NumberPicker endHour;
	private NumberPicker endMinute;

	private Calendar calendar;
	/**
	 * Holds the query command string built in onResume. It is reset to null before each attempt,
	 * so it stays null when there is no device to query.
	 */
	private String btAddress = null;

	private int[] steps = new int[]{1,2,3,4};
	
	private LinearLayout timerLayout;
	private ScrollView dateScrollView;
	
	/**
	 * Receives the picker values through notifySelectedStart and notifySelectedEnd; when it is
	 * null those calls do nothing.
	 */
	private DateSelectListener callback;
    /**
     * Remote the timer belongs to, set by start(). Its type and id go into every timer command.
     * When it is null, the date paths send nothing.
     */
    static RemoteInfo remoteInfo;
	/**
	 * Screen title prefix set by start(). onCreate appends the timing string to it only when it is
	 * non-empty.
	 */
	static String title;

	/**
	 * Entry point for opening this screen. It stores its arguments in static fields before
	 * startActivity, so onCreate and onResume of the new instance can read them. They keep these
	 * values until the next call: passing isEdit true with a non-null item makes onResume reload
	 * that item and makes confirm overwrite it.
	 */
	public static void start(Context context, String title1, RemoteInfo r_info, TimerItem item1, boolean isEdit)
	{
		editItem = item1;
		editMode = isEdit;
		remoteInfo = r_info;
		title = title1;
		context.startActivity(new Intent(context, AddDingshiActivity.class));
	}
	
	private NumberPicker startYear;
	private NumberPicker endYear;
	/**
	 * Timer-tab pickers: offsetHour and offsetMinute give the start time, and offsetHour2 and
	 * offsetMinute2 give the end time. Hours run 0-23 and minutes 0-59.
	 */
	private NumberPicker offsetHour;
	private NumberPicker offsetHour2;
	private NumberPicker offsetMinute;
	private NumberPicker offsetMinute2;
	private TextView startDateText;
	private TextView endDateText;
	private TextView startTimeText;
	private TextView endTimeText;

	/**
	 * Clickable row labels. onClick maps each one to a toggleRow case, and its left icon shows
	 * whether that row is switched on.
	 */
	private TextView startDateLabel;
	private TextView endDateLabel;
	private TextView startTimeLabel;
	private TextView endTimeLabel;	
	
	/**
	 * Builds a new date-mode timer from the ten date pickers and sends it. Invalid dates, times
	 * that have already passed and a bad start/end order each stop the method with a toast before
	 * anything is built. It fills pendingItem, so onAction must have created that item first.
	 */
	private void submitDate()
	{
		// Values come straight from the pickers, not from the pick fields the listeners update, so
		// a value set programmatically counts here too.
		final int startYear = this.startYear.getValue();
		final int startMonth = this.startMonth.getValue();
		final int startDay = this.startDay.getValue();
		final int startHour = this.startHour.getValue();
		final int startMinute = this.startMinute.getValue();

		final int endYear = this.endYear.getValue();
		final int endMonth = this.endMonth.getValue();
		final int endDay = this.endDay.getValue();
		final int endHour = this.endHour.getValue();
		final int endMinute = this.endMinute.getValue();

        Calendar.getInstance().set(startYear-1900,startMonth-1,startDay,startHour,startMinute);

		//设置开始时间
		java.util.Date date = new java.util.Date(startYear-1900,startMonth-1,startDay,startHour,startMinute);
		//设置结束时间
		java.util.Date date2 = new java.util.Date(endYear-1900,endMonth-1,endDay,endHour,endMinute);
		// java.util.Date normalises overflowing days, which is how impossible dates are caught.
		// For example, 2025-02-31 becomes 3 March, getDate() returns 3, which is not 31, so the
		// date is rejected. The check applies only to rows that are switched on.
		if ((startDateOn && date.getDate() != startDay) || (endDateOn && date2.getDate() != endDay))
		{
			ToastUtil.show(this, getString(R.string.time_error));
			return;
		}

		//结束时间开关和开始时间开关 都开时
		if (endDateOn && startDateOn)
		{
			//如果开始时间或结束时间对于现在时间来说即将发生或已过，提示时间错误
			if (System.currentTimeMillis()>=(date.getTime() + 60 * 1000) ||
					System.currentTimeMillis()>=(date2.getTime() + 60 * 1000))
			{
				ToastUtil.show(this, getString(R.string.time_error));
				return;
			}
			else if ((date.getTime() + 60 * 1000) > date2.getTime())
			{
				//如果开始时间大于结束时间，提示时间错误
				ToastUtil.show(this, getString(R.string.time_error2));
				// Reached when the end is less than one minute after the start. For example, a
				// start and end both at 14:00 give date + 60 s greater than date2, so the timer is
				// rejected with time_error2. An end at 14:01 passes.
				return;
			}
		}
		//开始时间开关开，而且即将发生或者已过
		if (startDateOn && System.currentTimeMillis() >= (date.getTime() + 60 * 1000) )
        {
            ToastUtil.show( this, getString(R.string.time_error));
            return;
        }
		//结束时间开关开，而且即将发生或者已过
		else if (endDateOn && System.currentTimeMillis() >= (date2.getTime() + 60 * 1000) )
        {
            ToastUtil.show( this, getString(R.string.time_error));
            return;
        }
		
    	// Two-digit year, for example 2025 becomes "25". The year pickers' 2015-2030 range keeps
    	// the year at four digits, so substring(2, 4) is in bounds.
    	final String startYearX = String.valueOf(startYear).substring(2, 4);
    	
		// Without a remote there is no type or id for the command, so the method ends here with
		// nothing sent and no message.
		if (remoteInfo != null)
		{
			// Each part is padded to two digits, for example 7 becomes "07", so the joined string
			// is always ten characters long and matches what setStartDate and setEndDate parse.
			String startMonthX = startMonth < 10 ? "0" + startMonth : String.valueOf(startMonth);
			String startDayX = startDay < 10 ? "0" + startDay : String.valueOf(startDay);
			String startHourX = startHour < 10 ? "0" + startHour : String.valueOf(startHour);
			String startMinuteX = startMinute < 10 ? "0" + startMinute : String.valueOf(startMinute);

			String endYearX = String.valueOf(endYear).substring(2, 4);
			String endMonthX = endMonth < 10 ? "0" + endMonth : String.valueOf(endMonth);
			String endDayX = endDay < 10 ? "0" + endDay : String.valueOf(endDay);
			String endHourX = endHour < 10 ? "0" + endHour : String.valueOf(endHour);
			String endMinuteX = endMinute < 10 ? "0" + endMinute : String.valueOf(endMinute);
			// New items are sent enabled, with status "00" and mode "00". The edit path leaves the
			// existing status and mode of editItem unchanged.
			pendingItem.setEnabled(true);
			pendingItem.setStatus("00");
			//如果结束时间大于当前时间
			if (date2.getTime() > System.currentTimeMillis())
			{
				//结束时间开关正常打开，设置结束时间
				if (endDateOn)
				{
					// Layout is YYMMDDhhmm, for example 2025-03-14 15:30 gives "2503141530". An
					// end inside the grace minute, such as 10:15 picked at 10:15:30, passes
					// validation above but fails the date2 > now test, so it is sent as ten zeros
					// instead.
					pendingItem.setEndTime(new StringBuilder(endYearX).append(endMonthX).append(endDayX).append(endHourX).append(endMinuteX).toString());
				}
				else
				{
					//结束时间开关关闭，不设
					pendingItem.setEndTime("0000000000");
				}
			}
			else {
				//结束时间已过，不设时间
				pendingItem.setEndTime("0000000000");
			}
			pendingItem.setMode("00");
			// With the start switch off, the start is sent as "0000000000", the same value
			// onResume reads back as a switched-off row.
			if (startDateOn)
			{
				//开始时间开关打开，设置开始时间
				pendingItem.setStartTime(new StringBuilder(startYearX).append(startMonthX).append(startDayX).append(startHourX).append(startMinuteX).toString());
			}
			else
			{
				//开始时间开关关闭，不设开始时间
				pendingItem.setStartTime("0000000000");
			}
			// Date-mode items get nine false flags in a new weekFlags list. Index 0
			// being false is what onResume reads to reopen an item on the date tab. The field gets
			// a new list on each confirm, so items never share flags.
			weekFlags = new ArrayList<Boolean>(8);
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			//设置星期flag
			pendingItem.setWeekFlags(weekFlags);
			// items is cleared first, so each confirm sends only the new item.
			items.clear();
			items.add(pendingItem);
			// items was just cleared and holds only pendingItem, so the command carries this
			// single timer.
			sendCommand(CommandBuilder.buildTimerCommand(this, AddDingshiActivity.remoteInfo.getRemoteType(), AddDingshiActivity.remoteInfo.getRemoteId(), items));
		}
	}
	/**
	 * Builds a new weekday timer from the four timer-tab pickers and the seven day boxes, then
	 * sends it. Validation adds the picked hours and minutes to the current time, but the encoded
	 * strings carry only the raw hh and mm. At least one day box must be checked.
	 */
	private void submitTimer()
	{
		final int offsetHour = this.offsetHour.getValue();

		final int offsetHour2 = this.offsetHour2.getValue();

		final int offsetMinute = this.offsetMinute.getValue();
		final int offsetMinute2 = this.offsetMinute2.getValue();

		// Each pair of picker values is added to the current time as a duration. For example, at
		// 10:00 a start of 8:30 gives time1 = 18:30 today and an end of 8:00 gives time2 = 18:00.
		// The order check below then fails with time_error2.
		Calendar cldr = Calendar.getInstance();
		Calendar cldr2 = Calendar.getInstance();

		cldr.add(Calendar.HOUR_OF_DAY, offsetHour);

		cldr.add(Calendar.MINUTE, offsetMinute);

		cldr2.add(Calendar.HOUR_OF_DAY, offsetHour2);
		cldr2.add(Calendar.MINUTE, offsetMinute2);
		//设置开始时间
		long time1 = cldr.getTimeInMillis();
		//设置结束时间
		long time2 = cldr2.getTimeInMillis();

		//同时打开开始和结束时间开关
		if (endTimeOn && startTimeOn)
		{
			//如果起始时间即将发生，或者已过，或者开始时间大于结束时间，提示时间错误
			if (System.currentTimeMillis()>=(time1+ 60 * 1000) ||
				System.currentTimeMillis()>=(time2+ 60 * 1000))
			{
				ToastUtil.show(this,  getString(R.string.time_error));
				return;
			}
			// The end must be at least one minute after the start, counted as hours and minutes
			// from now. Start 8:00 with end 8:00 fails. Start 8:00 with end 8:01 gives time1 + 60
			// s == time2, which is not greater, so it passes.
			if ((time1+60*1000)>time2)
			{
				ToastUtil.show(this, getString(R.string.time_error2));
				return;
			}
		}
		if (startTimeOn && System.currentTimeMillis()>=(time1 + 60 * 1000))
        {
            ToastUtil.show(this, getString(R.string.time_error));
            return;
        }
		if (endTimeOn && System.currentTimeMillis()>=(time2 + 60 * 1000))
        {
            ToastUtil.show(this, getString(R.string.time_error));
            return;
        }
		
		// Two-digit padding, for example 5 becomes "05", keeps the encoded strings at ten
		// characters.
		String starHourX = offsetHour < 10 ? "0" + offsetHour : String.valueOf(offsetHour);
		String endHourX = offsetHour2 < 10 ? "0" + offsetHour2 : String.valueOf(offsetHour2);

		String starMinuteX = offsetMinute < 10 ? "0" + offsetMinute : String.valueOf(offsetMinute);
		String endMinuteX = offsetMinute2 < 10 ? "0" + offsetMinute2 : String.valueOf(offsetMinute2);
		
		List<TimerItem> submitItems = new ArrayList<TimerItem>();
		TimerItem item = new TimerItem();
		item.setEnabled(true);
		item.setMode("00");
		// This local list shadows the weekFlags field and has eight entries. Index 0 is true to
		// mark a timer-mode item, which is the mark onResume checks to reopen the item on the
		// timer tab.
		List<Boolean> weekFlags = new ArrayList<Boolean>(8);
		weekFlags.add(Boolean.valueOf(true));
		// dayBox1 through dayBox7 fill indexes 1 to 7 in order. The same order is read back by
		// setDayChecks and written by updateTimer.
		if (dayBox1.isChecked())
		{
			weekFlags.add(Boolean.valueOf(true));
		}
		else {
			weekFlags.add(Boolean.valueOf(false));
		}
		if (dayBox2.isChecked())
		{
			weekFlags.add(Boolean.valueOf(true));
		}
		else {
			weekFlags.add(Boolean.valueOf(false));
		}
		if (dayBox3.isChecked())
		{
			weekFlags.add(Boolean.valueOf(true));
		}
		else {
			weekFlags.add(Boolean.valueOf(false));
		}
		if (dayBox4.isChecked())
		{
			weekFlags.add(Boolean.valueOf(true));
		}
		else {
			weekFlags.add(Boolean.valueOf(false));
		}
		if (dayBox5.isChecked())
		{
			weekFlags.add(Boolean.valueOf(true));
		}
		else {
			weekFlags.add(Boolean.valueOf(false));
		}
		if (dayBox6.isChecked())
		{
			weekFlags.add(Boolean.valueOf(true));
		}
		else {
			weekFlags.add(Boolean.valueOf(false));
		}
		if (dayBox7.isChecked())
		{
			weekFlags.add(Boolean.valueOf(true));
		}
		else {
			weekFlags.add(Boolean.valueOf(false));
		}
		item.setEnabled(true);
		item.setStatus("00");
		
		
		item.setWeekFlags(weekFlags);
		
		// Counts true entries including the index 0 mark, so a count of 1 means no day box is
		// checked. For example, with only dayBox3 checked the list is [true, false, false, true,
		// false, false, false, false], the count is 2, and the item is accepted.
		int tm = 0;
		for(int i=0;i<weekFlags.size();i++){
			if(weekFlags.get(i)){
				tm += 1;
			}
		}
		if(tm<=1){
			ToastUtil.show( this, getString(R.string.timer_select_error));
			return;
		}
		
		if (endTimeOn)
		{
			// The time is "000000" followed by hhmm, for example 7:05 gives "0000000705". The six
			// leading zeros fill the date positions, so setOffset2 finds the hour at characters
			// 6-8 and the minute at 8-10.
			item.setEndTime("000000"+endHourX + endMinuteX);
		}
		else {
			item.setEndTime("0000000000");
		}
		
		
		if (startTimeOn)
		{
			item.setStartTime("000000"+starHourX + starMinuteX);

		}
		else {
			item.setStartTime("0000000000");
		}
		
		submitItems.add(item);
		// The command is built from a fresh local list, so the items field is not touched by the
		// timer path.
		sendCommand(CommandBuilder.buildTimerCommand(this, AddDingshiActivity.remoteInfo.getRemoteType(), AddDingshiActivity.remoteInfo.getRemoteId(), submitItems));
	}


	private boolean startDateOn = true;
	private boolean endDateOn = true;
	private boolean startTimeOn = true;
	private boolean endTimeOn = true;
	static boolean editMode;
	static TimerItem editItem;
	
	/**
	 * Switches one row on or off: 1 start date, 2 end date, 3 start time, 4 end time. It flips the
	 * matching *On flag and restyles that row. The flags are what onAction and the build methods
	 * check, so the styling is only the visible side. Any other number changes nothing.
	 */
	private void toggleRow(final int row)
	{
		Resources res = getResources();
		// setCompoundDrawables draws a drawable within its bounds, so the bounds must be set to
		// the minimum size here or the label icon would have no size.
		final Drawable enabledIc = res.getDrawable(R.drawable.layer_enabled);
		final Drawable disabledIc = res.getDrawable(R.drawable.layer_disabled);
		enabledIc.setBounds(0,0, enabledIc.getMinimumWidth(), enabledIc.getMinimumHeight());
		disabledIc.setBounds(0,0, disabledIc.getMinimumWidth(), disabledIc.getMinimumHeight());

		switch (row)
		{
			case 1: //开始日期打开/关闭
				if (startDateOn)
                {
                    // Alpha and background only change the look. setEnabled(false) is what stops
                    // the pickers from taking input. Their values are kept, so switching the row
                    // back on restores the earlier selection.
                    startYear.setAlpha(0.1f);
                    startMonth.setAlpha(0.1f);
                    startDay.setAlpha(0.1f);
                    startHour.setAlpha(0.1f);
                    startMinute.setAlpha(0.1f);

                    startYear.setEnabled(false);
                    startMonth.setEnabled(false);
                    startDay.setEnabled(false);
                    startHour.setEnabled(false);
                    startMinute.setEnabled(false);

                    startYear.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    startMonth.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    startDay.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    startHour.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    startMinute.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));

                    startDateLayout.setBackgroundResource(R.drawable.date_time_layout_disabled);
                    startDateText.setTextColor(getResources().getColor(R.color.space_disabled));
                    startDateLabel.setCompoundDrawables(disabledIc, null, null, null);
                    // The flag is flipped last, after the styling, and the next toggle reads it to
                    // decide which way to switch.
                    startDateOn = false;
                }
                else
                {
                    startYear.setAlpha(1.0f);
                    startMonth.setAlpha(1.0f);
                    startDay.setAlpha(1.0f);
                    startHour.setAlpha(1.0f);
                    startMinute.setAlpha(1.0f);

                    // Clearing the background removes the disabled colour set when the row was
                    // switched off.
                    startYear.setBackground(null);
                    startMonth.setBackground(null);
                    startDay.setBackground(null);
                    startHour.setBackground(null);
                    startMinute.setBackground(null);

                    startDateLayout.setBackgroundResource(R.drawable.date_time_layout);
                    startDateText.setTextColor(getResources().getColor(R.color.active));

                    startYear.setEnabled(true);
                    startMonth.setEnabled(true);
                    startDay.setEnabled(true);
                    startHour.setEnabled(true);
                    startMinute.setEnabled(true);
                    startDateLabel.setCompoundDrawables(enabledIc, null, null, null);
                    startDateOn = true;
                }
			break;
			case 2: //结束日期打开/关闭
				if (endDateOn)
                {
                    endYear.setAlpha(0.2f);
                    endMonth.setAlpha(0.2f);
                    endDay.setAlpha(0.2f);
                    endHour.setAlpha(0.2f);
                    endMinute.setAlpha(0.2f);

                    endYear.setEnabled(false);
                    endMonth.setEnabled(false);
                    endDay.setEnabled(false);
                    endHour.setEnabled(false);
                    endMinute.setEnabled(false);

                    endYear.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    endMonth.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    endDay.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    endHour.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    endMinute.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));

                    endDateLayout.setBackgroundResource(R.drawable.date_time_layout_disabled);
                    // Switching the end date off also greys the start-date text. Switching the end
                    // date back on restores it while the start date is on.
                    startDateText.setTextColor(getResources().getColor(R.color.space_disabled));
                    endDateText.setTextColor(getResources().getColor(R.color.space_disabled));
                    endDateLabel.setCompoundDrawables(disabledIc, null, null, null);
                    endDateOn = false;
                }
                else
                {
                    endYear.setAlpha(1.0f);
                    endMonth.setAlpha(1.0f);
                    endDay.setAlpha(1.0f);
                    endHour.setAlpha(1.0f);
                    endMinute.setAlpha(1.0f);

                    endDateText.setTextColor(getResources().getColor(R.color.space));
                    if (startDateOn)
                    {
                        startDateText.setTextColor(getResources().getColor(R.color.active));
                    }

                    endYear.setBackground(null);
                    endMonth.setBackground(null);
                    endDay.setBackground(null);
                    endHour.setBackground(null);
                    endMinute.setBackground(null);

                    endDateLayout.setBackgroundResource(R.drawable.date_time_layout);

                    endYear.setEnabled(true);
                    endMonth.setEnabled(true);
                    endDay.setEnabled(true);
                    endHour.setEnabled(true);
                    endMinute.setEnabled(true);
                    endDateLabel.setCompoundDrawables(enabledIc, null, null, null);
                    endDateOn = true;
                }
			break;
			
			case 3: //开始时间打开/关闭
				if (startTimeOn)
                {

                    // Time rows have only an hour and a minute picker, so two pickers are restyled
                    // here instead of five.
                    offsetHour.setAlpha(0.2f);
                    offsetMinute.setAlpha(0.2f);
                    offsetHour.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    offsetMinute.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));

                    offsetHour.setEnabled(false);
                    offsetMinute.setEnabled(false);
                    startTimeLayout.setBackgroundResource(R.drawable.date_time_layout_disabled);
                    startTimeText.setTextColor(getResources().getColor(R.color.space_disabled));
                    startTimeLabel.setCompoundDrawables(disabledIc, null, null, null);
                    startTimeOn = false;
                }
                else
                {
                    offsetHour.setAlpha(1.0f);
                    offsetMinute.setAlpha(1.0f);
                    startTimeLayout.setBackgroundResource(R.drawable.date_time_layout);

                    offsetHour.setBackground(null);
                    offsetMinute.setBackground(null);

                    offsetHour.setEnabled(true);
                    offsetMinute.setEnabled(true);

                    startTimeText.setTextColor(getResources().getColor(R.color.space));
                    startTimeLabel.setCompoundDrawables(enabledIc, null, null, null);
                    startTimeOn = true;
                }
			break;
			case 4: //结束时间打开/关闭
				if (endTimeOn)
                {
                    offsetHour2.setAlpha(0.2f);
                    offsetMinute2.setAlpha(0.2f);
                    offsetHour2.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    offsetMinute2.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                    offsetHour2.setEnabled(false);
                    offsetMinute2.setEnabled(false);

                    endTimeLayout.setBackgroundResource(R.drawable.date_time_layout_disabled);
                    endTimeText.setTextColor(getResources().getColor(R.color.space_disabled));
                    endTimeLabel.setCompoundDrawables(disabledIc, null, null, null);
                    endTimeOn = false;
                }
                else
                {
                    offsetHour2.setAlpha(1.0f);
                    offsetMinute2.setAlpha(1.0f);
                    offsetHour2.setBackground(null);
                    offsetMinute2.setBackground(null);
                    offsetHour2.setEnabled(true);
                    offsetMinute2.setEnabled(true);

                    endTimeLayout.setBackgroundResource(R.drawable.date_time_layout);
                    endTimeText.setTextColor(getResources().getColor(R.color.space));
                    endTimeLabel.setCompoundDrawables(enabledIc, null, null, null);
                    endTimeOn = true;
                }
			break;
		}
	}

	/**
	 * Looks up every view, registers the click and value listeners, and sets picker ranges and
	 * starting values. It must run after setContentView in onCreate, since findViewById needs the
	 * inflated layout. onResume later replaces these starting values with an edited item's values.
	 */
	private void initViews()
	{
		calendar = Calendar.getInstance();
		boxRepository = new BoxRepository(this);

		Calendar startc = Calendar.getInstance();
		Calendar endc = Calendar.getInstance();
		// The end defaults to 30 minutes after now, which can roll over the day, month or year.
		// For example, at 23:45 on 31 December the end pickers start at 00:15 on 1 January of the
		// next year.
		endc.setTimeInMillis(System.currentTimeMillis() + 1000*60*30);

		startDateLayout = (LinearLayout)findViewById(R.id.dingshi_start_date_layout);
		endDateLayout = (LinearLayout)findViewById(R.id.dingshi_end_date_layout);
		startTimeLayout = (LinearLayout)findViewById(R.id.dingshi_start_time_layout);
		endTimeLayout = (LinearLayout)findViewById(R.id.dingshi_end_time_layout);

		dateScrollView = (ScrollView)findViewById(R.id.scrollView_date);
		timerLayout = (LinearLayout)findViewById(R.id.timerLayout);
		tabDateIndicator = findViewById(R.id.tab_date_indicator);
		tabTimerIndicator = findViewById(R.id.tab_timer_indicator);
		tabDate = (TextView)findViewById(R.id.tab_date);
		tabTimer = (TextView)findViewById(R.id.tab_timer);

		startDateLabel = (TextView)findViewById(R.id.start_date_label);
		endDateLabel = (TextView)findViewById(R.id.end_date_label);
		startTimeLabel = (TextView)findViewById(R.id.start_time_label);
		endTimeLabel = (TextView)findViewById(R.id.end_time_label);

		startDateText = (TextView)findViewById(R.id.start_date_text);
		endDateText = (TextView)findViewById(R.id.end_date_text);
		startTimeText = (TextView)findViewById(R.id.start_time_text);
		endTimeText = (TextView)findViewById(R.id.end_time_text);

		dayBox6 = (CheckBox)findViewById(R.id.dayBox6);
		dayBox5 = (CheckBox)findViewById(R.id.dayBox5);
		dayBox4 = (CheckBox)findViewById(R.id.dayBox4);
		dayBox3 = (CheckBox)findViewById(R.id.dayBox3);
		dayBox2 = (CheckBox)findViewById(R.id.dayBox2);
		dayBox1 = (CheckBox)findViewById(R.id.dayBox1);
		dayBox7 = (CheckBox)findViewById(R.id.dayBox7);

		spareFlag1 = false;
		spareFlag2 = false;
		spareFlag3 = false;
		spareFlag4 = false;
		spareFlag5 = false;
		spareFlag6 = false;
		spareFlag7 = false;

		// All boxes and labels share this activity as listener, and onClick tells them apart by
		// view id.
		dayBox6.setOnClickListener(this);
		dayBox5.setOnClickListener(this);
		dayBox4.setOnClickListener(this);
		dayBox3.setOnClickListener(this);
		dayBox2.setOnClickListener(this);
		dayBox1.setOnClickListener(this);
		dayBox7.setOnClickListener(this);

		
		startDateLabel.setOnClickListener(this);
		endDateLabel.setOnClickListener(this);
		startTimeLabel.setOnClickListener(this);
		endTimeLabel.setOnClickListener(this);
		
		offsetHour2 = (NumberPicker)findViewById(R.id.offset_hour2);
		offsetMinute2 = (NumberPicker)findViewById(R.id.offset_minute2);
		offsetHour = (NumberPicker)findViewById(R.id.offset_hour);
		offsetMinute = (NumberPicker)findViewById(R.id.offset_minute);
		tabDate.setOnClickListener(this);
		tabTimer.setOnClickListener(this);
		
		startYear = (NumberPicker)findViewById(R.id.np_start_year);
		startMonth = (NumberPicker)findViewById(R.id.np_start_month);
		startDay = (NumberPicker)findViewById(R.id.np_start_day);
		startHour = (NumberPicker)findViewById(R.id.np_start_hour);
		startMinute = (NumberPicker)findViewById(R.id.np_start_minute);
		
		endYear = (NumberPicker)findViewById(R.id.np_end_year);
		endMonth = (NumberPicker)findViewById(R.id.np_end_month);
		endDay = (NumberPicker)findViewById(R.id.np_end_day);
		endHour = (NumberPicker)findViewById(R.id.np_end_hour);
		endMinute = (NumberPicker)findViewById(R.id.np_end_minute);

		// Both year pickers cover 2015 to 2030. This keeps the year at four digits for the
		// two-digit encoding, and setStartDate and setEndDate can only restore years in this
		// range.
		startYear.setMaxValue(2030);
		startYear.setMinValue(2015);
		
		// NumberPicker.setValue does not invoke the change listener, so these starting values do
		// not reach the pick fields or the callback. Those fields stay at 0 until the user
		// scrolls.
		startYear.setValue(startc.get(Calendar.YEAR));
		startYear.setOnValueChangedListener(startYearListener);

		endYear.setMaxValue(2030);
		endYear.setMinValue(2015);
		endYear.setValue(endc.get(Calendar.YEAR));
		endYear.setOnValueChangedListener(endYearListener);

		startMonth.setMinValue(1);
		startMonth.setMaxValue(12);
		startMonth.setValue(startc.get(Calendar.MONTH)+1);
		startMonth.setOnValueChangedListener(startMonthListener);

		endMonth.setMinValue(1);
		endMonth.setMaxValue(12);
		endMonth.setValue(endc.get(Calendar.MONTH)+1);
		endMonth.setOnValueChangedListener(endMonthListener);

		startDay.setMinValue(1);
		// Days go up to 31 for every month. An impossible date such as 31 February is rejected
		// when the timer is confirmed.
		startDay.setMaxValue(31);
		startDay.setValue(startc.get(Calendar.DAY_OF_MONTH));
		startDay.setOnValueChangedListener(startDayListener);

		endDay.setMinValue(1);
		endDay.setMaxValue(31);
		endDay.setValue(endc.get(Calendar.DAY_OF_MONTH));
		endDay.setOnValueChangedListener(endDayListener);

		startHour.setMinValue(0);
		startHour.setMaxValue(23);
		startHour.setValue(startc.get(Calendar.HOUR_OF_DAY));
		startHour.setOnValueChangedListener(startHourListener);

		endHour.setMinValue(0);
		endHour.setMaxValue(23);
		endHour.setValue(endc.get(Calendar.HOUR_OF_DAY));
		endHour.setOnValueChangedListener(endHourListener);
		
		startMinute.setMinValue(0);
		startMinute.setMaxValue(59);
		startMinute.setValue(startc.get(Calendar.MINUTE));
		startMinute.setOnValueChangedListener(startMinuteListener);

		endMinute.setMinValue(0);
		endMinute.setMaxValue(59);
		endMinute.setValue(endc.get(Calendar.MINUTE));
		endMinute.setOnValueChangedListener(endMinuteListener);
		
		offsetHour2.setMinValue(0);
		offsetHour2.setMaxValue(23);
		// Because setValue does not notify listeners, registering the listener before or after
		// setValue makes no difference.
		offsetHour2.setOnValueChangedListener(offsetHour2Listener);
		// The timer-tab end defaults to the hour and minute of now + 30 min. For example, at 10:50
		// it shows 11:20.
		offsetHour2.setValue(endc.get(Calendar.HOUR_OF_DAY));
		
		offsetMinute2.setMinValue(0);
		offsetMinute2.setMaxValue(59);
		offsetMinute2.setOnValueChangedListener(offsetMinute2Listener);
		offsetMinute2.setValue(endc.get(Calendar.MINUTE));

		
		offsetHour.setMinValue(0);
		offsetHour.setMaxValue(23);
		// The timer-tab start defaults to the current hour and minute.
		offsetHour.setValue(startc.get(Calendar.HOUR_OF_DAY));
		offsetHour.setOnValueChangedListener(offsetHourListener);
		
		offsetMinute.setMinValue(0);
		offsetMinute.setMaxValue(59);
		offsetMinute.setValue(startc.get(Calendar.MINUTE));
		offsetMinute.setOnValueChangedListener(offsetMinuteListener);

	}

    private BoxRepository boxRepository;
    
    int requestCode;
    /**
     * Handler given to the shared telecontrol before each send, so the device's replies are
     * delivered to this instance.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new AddDingshiHandler(this);
	
	/**
	 * Shows the date tab for 1 or the timer tab for 2 and sets dateMode to match. Any other value
	 * changes nothing. The row switches of the hidden tab keep their state.
	 */
	@SuppressLint("ResourceAsColor") public void switchTab(final int tabNum)
	{
		switch (tabNum)
        {
            case 1:
                dateMode = true;
                timerLayout.setVisibility(View.GONE);
                dateScrollView.setVisibility(View.VISIBLE);
                tabDateIndicator.setBackgroundResource(R.color.tab_indicator_actived);
                tabTimerIndicator.setBackgroundResource(R.color.tab_indicator_deactived);
                tabDate.setTextColor(getResources().getColor(R.color.tab_indicator_actived));
                tabTimer.setTextColor(getResources().getColor(R.color.space_disabled));
                break;
            case 2:
                dateMode = false;
                timerLayout.setVisibility(View.VISIBLE);
                dateScrollView.setVisibility(View.GONE);
                tabDateIndicator.setBackgroundResource(R.color.tab_indicator_deactived);
                tabTimerIndicator.setBackgroundResource(R.color.tab_indicator_actived);
                tabDate.setTextColor(getResources().getColor(R.color.space_disabled));
                tabTimer.setTextColor(getResources().getColor(R.color.tab_indicator_actived));
                break;
        }
	}
	
	/**
	 * Checks the weekday boxes whose flags at indexes 1 to 7 are true and gives them the checked
	 * background. The list needs at least eight entries, and index 0 is ignored. A false flag
	 * leaves its box as it is, so a box that is already checked stays checked. A null list does
	 * nothing.
	 */
	public void setDayChecks(List<Boolean> flags)
	{
		
		if (flags != null )
		{

			if (flags.get(7))
			{
				dayBox7.setBackgroundResource(R.drawable.chk2);
				dayBox7.setChecked(true);
			}
			if (flags.get(6))
			{
				dayBox6.setBackgroundResource(R.drawable.chk2);
				dayBox6.setChecked(true);
			}
			if (flags.get(5))
			{
				dayBox5.setBackgroundResource(R.drawable.chk2);
				dayBox5.setChecked(true);
			}
			if (flags.get(4))
			{
				dayBox4.setBackgroundResource(R.drawable.chk2);
				dayBox4.setChecked(true);
			}
			if (flags.get(3))
			{
				dayBox3.setBackgroundResource(R.drawable.chk2);
				dayBox3.setChecked(true);
			}
			if (flags.get(2))
			{
				dayBox2.setBackgroundResource(R.drawable.chk2);
				dayBox2.setChecked(true);
			}
			if (flags.get(1))
			{
				dayBox1.setBackgroundResource(R.drawable.chk2);
				dayBox1.setChecked(true);
			}
		}
	}
	
	/**
	 * Loads a YYMMDDhhmm string into the start-date pickers. For example, "2503141530" sets 2025,
	 * 3, 14, 15 and 30. The string needs at least ten digits. Null or empty leaves the pickers
	 * unchanged.
	 */
	public void setStartDate(String dateStr)
	{
		if (!TextUtils.isEmpty(dateStr))
		{
	    	final String startYearX = "20" + dateStr.substring(0, 2);
	    	final String startMonthX = dateStr.substring(2, 4);
	    	final String startDayX = dateStr.substring(4, 6);
	    	final String startHourX = dateStr.substring(6, 8);
	    	final String startMinuteX = dateStr.substring(8, 10);
	    	
	    	startYear.setValue(Integer.parseInt(startYearX));
	    	startMonth.setValue(Integer.parseInt(startMonthX));
	    	startDay.setValue(Integer.parseInt(startDayX));
	    	startHour.setValue(Integer.parseInt(startHourX));
	    	startMinute.setValue(Integer.parseInt(startMinuteX));
		}
	}
	
	/**
	 * Same YYMMDDhhmm parsing as setStartDate, applied to the end-date pickers.
	 */
	public void setEndDate(String dateStr)
	{
		if (!TextUtils.isEmpty(dateStr))
		{
	    	final String endYearX = "20" + dateStr.substring(0, 2);
	    	final String endMonthX = dateStr.substring(2, 4);
	    	final String endDayX = dateStr.substring(4, 6);
	    	final String endHourX = dateStr.substring(6, 8);
	    	final String endMinuteX = dateStr.substring(8, 10);

	    	endYear.setValue(Integer.parseInt(endYearX));
	    	endMonth.setValue(Integer.parseInt(endMonthX));
	    	endDay.setValue(Integer.parseInt(endDayX));
	    	endHour.setValue(Integer.parseInt(endHourX));
	    	endMinute.setValue(Integer.parseInt(endMinuteX));
		}
	}

	
	/**
	 * Restores the timer-tab start from an encoded time, using only the hour at characters 6-8 and
	 * the minute at 8-10. For example, "0000000705" sets 7 and 5. Null or empty leaves the pickers
	 * unchanged.
	 */
	public void setOffset(String offset)
	{
		if (!TextUtils.isEmpty(offset))
		{
		   	final String endYearX = "20" + offset.substring(0, 2);
	    	offset.substring(2, 4);
	    	offset.substring(4, 6);
	    	final String hour =  offset.substring(6, 8);
	    	final String minute = offset.substring(8, 10);
	    	offsetHour.setValue(Integer.parseInt(hour));
	    	offsetMinute.setValue(Integer.parseInt(minute));
		}
	}
	/**
	 * Same as setOffset for the end-time pickers, for example "0000001830" sets 18 and 30.
	 */
	public void setOffset2(String offset)
	{
		if (!TextUtils.isEmpty(offset))
		{
		   	final String endYearX = "20" + offset.substring(0, 2);
	    	offset.substring(2, 4);
	    	offset.substring(4, 6);
	    	final String hour =  offset.substring(6, 8);
	    	final String minute = offset.substring(8, 10);
	    	offsetHour2.setValue(Integer.parseInt(hour));
	    	offsetMinute2.setValue(Integer.parseInt(minute));
		}
	}

    
    
    /**
     * Called only for user scrolls, because setValue calls from initViews and onResume do not
     * trigger it. Each date-picker listener stores its new value and then reports the whole start
     * or end set to the callback.
     */
    private NumberPicker.OnValueChangeListener startYearListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
			pickYear = newVal;
			notifySelectedStart();
        }
    };
    
    private NumberPicker.OnValueChangeListener endYearListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
			pickYearEnd = newVal;
			notifySelectedEnd();
        }
    };

    private NumberPicker.OnValueChangeListener startMonthListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
			pickMonth = newVal;
			notifySelectedStart();
        }
    };
    private NumberPicker.OnValueChangeListener endMonthListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
			pickMonthEnd = newVal;
			notifySelectedEnd();
        }
    };

    private NumberPicker.OnValueChangeListener startDayListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	pickDay = newVal;
			notifySelectedStart();
        }
    };

    private NumberPicker.OnValueChangeListener endDayListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	pickDayEnd = newVal;
			notifySelectedEnd();
        }
    };

    private NumberPicker.OnValueChangeListener startHourListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	pickHour = newVal;
			notifySelectedStart();
        }
    };
    private NumberPicker.OnValueChangeListener endHourListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	pickHourEnd = newVal;
			notifySelectedEnd();
        }
    };

    private NumberPicker.OnValueChangeListener startMinuteListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	pickMinute = newVal;
			notifySelectedStart();
        }
    };
    private NumberPicker.OnValueChangeListener endMinuteListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	pickMinuteEnd = newVal;
			notifySelectedEnd();
        }
    };
    /**
     * The timer-tab listeners only record the new value. The timer paths read the pickers directly
     * and do not use these fields.
     */
    private NumberPicker.OnValueChangeListener offsetHourListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	spare1 = newVal;
        }
    };
    private NumberPicker.OnValueChangeListener offsetHour2Listener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	spare3 = newVal;
        }
    };

    private NumberPicker.OnValueChangeListener offsetMinuteListener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	spare2 = newVal;
        }
    };
    private NumberPicker.OnValueChangeListener offsetMinute2Listener = new NumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal)
        {
        	spare4 = newVal;
        }
    };

	  /**
	   * Static, so a device resolved by one instance stays set for later ones. onResume skips its
	   * query only while this is still null.
	   */
	  private static BluetoothDevice bluetoothDevice;
	  /**
	   * Sends an encoded command to the current device with request code 75. It refreshes
	   * deviceInfo, resolves the BluetoothDevice from its address, makes sure the shared
	   * telecontrol exists and points it at this activity's handler. An empty command shows a
	   * toast instead of sending.
	   */
	  private void sendCommand(String data)
	  {
	    // Prefer the application's current device. Otherwise deviceInfo keeps whatever an earlier
	    // call stored.
	    if (AppApplication.getInstance().getTelecontrolCallback() != null)
	    {
	        deviceInfo = AppApplication.getInstance().getTelecontrolCallback();
	    }
	    
	    // With an invalid address, a toast is shown and nothing is sent.
	    if (BluetoothAdapter.checkBluetoothAddress(deviceInfo.getAddress())) {  
	    	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    	bluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceInfo.getAddress());  
        } else {  
        	ToastUtil.show(this, getString(R.string.device_address_error));
        	return;
        }  
		// The telecontrol is created on demand and shared through the application object, so
		// setHandler below always has an instance to act on.
		if (AppApplication.getInstance().getTelecontrol() == null)
		{
			AppApplication.getInstance().createTelecontrol();
		}
		
		// Must come before the send, so the reply to this command reaches this instance's handler
		// and not one set by another screen.
		AppApplication.getInstance().getTelecontrol().setHandler(handler);
		
	    // Records which request is in flight: 75 for a timer command, 84 for the query sent from
	    // onResume.
	    requestCode = 75;
	    if (!TextUtils.isEmpty(data))
	    {
		    AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, data, 75);
	    }
	    else
	    {
	      ToastUtil.show(this,  getString(R.string.bluetooth_address_be_null));
	    }
	  }
	  
	/**
	 * Edit counterpart of submitDate. It runs the same date and past-time checks on the pickers,
	 * then rewrites the start time, end time and date-mode week flags of editItem and sends it.
	 * Unlike submitDate, it leaves status and mode alone, and its order check allows a start equal
	 * to the end.
	 */
	private void updateDate()
	{
		final int startYear = this.startYear.getValue();
		final int startMonth = this.startMonth.getValue();
		final int startDay = this.startDay.getValue();
		final int startHour = this.startHour.getValue();
		final int startMinute = this.startMinute.getValue();

		final int endYear = this.endYear.getValue();
		final int endMonth = this.endMonth.getValue();
		final int endDay = this.endDay.getValue();
		final int endHour = this.endHour.getValue();
		final int endMinute = this.endMinute.getValue();

        Calendar.getInstance().set(startYear-1900,startMonth-1,startDay,startHour,startMinute);


		java.util.Date date = new java.util.Date(startYear-1900,startMonth-1,startDay,startHour,startMinute);
		java.util.Date date2 = new java.util.Date(endYear-1900,endMonth-1,endDay,endHour,endMinute);
		if ((startDateOn && date.getDate() != startDay) || (endDateOn && date2.getDate() != endDay))
		{
			ToastUtil.show(this, getString(R.string.time_error));
			return;
		}

		if (endDateOn && startDateOn)
		{
			if (System.currentTimeMillis()>=(date.getTime() + 60 * 1000) ||
					System.currentTimeMillis()>=(date2.getTime() + 60 * 1000))
			{
				ToastUtil.show(this, getString(R.string.time_error));
				return;
			}
			else if (date.getTime() > date2.getTime())
			{
				// Here only a start strictly after the end is rejected. A start and end both at
				// 14:00 pass, while submitDate requires at least one minute between them.
				ToastUtil.show(this, getString(R.string.time_error2));
				return;
			}
		}

		if (startDateOn && System.currentTimeMillis() >= (date.getTime() + 60 * 1000) )
        {
            ToastUtil.show( this, getString(R.string.time_error));
            return;
        }
		else if (endDateOn && System.currentTimeMillis() >= (date2.getTime() + 60 * 1000) )
        {
            ToastUtil.show( this, getString(R.string.time_error));
            return;
        }

    	final String startYearX = String.valueOf(startYear).substring(2, 4);

		if (remoteInfo != null)
		{
			String startMonthX = startMonth < 10 ? "0" + startMonth : String.valueOf(startMonth);
			String startDayX = startDay < 10 ? "0" + startDay : String.valueOf(startDay);
			String startHourX = startHour < 10 ? "0" + startHour : String.valueOf(startHour);
			String startMinuteX = startMinute < 10 ? "0" + startMinute : String.valueOf(startMinute);

			String endYearX = String.valueOf(endYear).substring(2, 4);
			String endMonthX = endMonth < 10 ? "0" + endMonth : String.valueOf(endMonth);
			String endDayX = endDay < 10 ? "0" + endDay : String.valueOf(endDay);
			String endHourX = endHour < 10 ? "0" + endHour : String.valueOf(endHour);
			String endMinuteX = endMinute < 10 ? "0" + endMinute : String.valueOf(endMinute);
			// editItem is changed in place. onAction has already checked that it is not null
			// before this method runs.
			editItem.setEnabled(true);
			
			if (date2.getTime() > System.currentTimeMillis())
			{
				if (endDateOn)
				{
					editItem.setEndTime(new StringBuilder(endYearX).append(endMonthX).append(endDayX).append(endHourX).append(endMinuteX).toString());
				}
				else
				{
					editItem.setEndTime("0000000000");
				}
			}
			else {
				editItem.setEndTime("0000000000");
			}
			
			if (startDateOn)
			{
				editItem.setStartTime(new StringBuilder(startYearX).append(startMonthX).append(startDayX).append(startHourX).append(startMinuteX).toString());
			}
			else
			{
				editItem.setStartTime("0000000000");
			}
			// Same nine-false pattern as submitDate, with a new weekFlags list and a cleared
			// items list on each confirm.
			weekFlags = new ArrayList<Boolean>(8);
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			weekFlags.add(Boolean.valueOf(false));
			
			editItem.setWeekFlags(weekFlags);
			items.clear();
			items.add(editItem);
			String data1 = CommandBuilder.buildTimerCommand(this, AddDingshiActivity.remoteInfo.getRemoteType(), AddDingshiActivity.remoteInfo.getRemoteId(), items);
			// Writes the built command to standard output before sending.
			System.out.println("data-->"+data1);
			sendCommand(data1);
		}
	}
	/**
	 * Edit counterpart of submitTimer. It validates the timer pickers the same way, then writes
	 * the week flags and encoded times into editItem and sends it. The week flags are written by
	 * index into editItem's list, which must hold at least eight entries. The list from submitDate
	 * has nine and the list from submitTimer has eight.
	 */
	private void updateTimer()
	{
		final int offsetHour = this.offsetHour.getValue();

		final int offsetHour2 = this.offsetHour2.getValue();
		
		final int offsetMinute = this.offsetMinute.getValue();
		final int offsetMinute2 = this.offsetMinute2.getValue();

		Calendar cldr = Calendar.getInstance();
		Calendar cldr2 = Calendar.getInstance();

		cldr.add(Calendar.HOUR_OF_DAY, offsetHour);

		cldr.add(Calendar.MINUTE, offsetMinute);

		cldr2.add(Calendar.HOUR_OF_DAY, offsetHour2);
		cldr2.add(Calendar.MINUTE, offsetMinute2);

		long time1 = cldr.getTimeInMillis();

		long time2 = cldr2.getTimeInMillis();

		if (endTimeOn && startTimeOn)
		{
			if (System.currentTimeMillis()>=(time1+ 60 * 1000) ||
				System.currentTimeMillis()>=(time2+ 60 * 1000))
			{
				ToastUtil.show(this, getString(R.string.time_error));
				return;
			}
			if ((time1+60*1000)>time2)
			{
				ToastUtil.show(this, getString(R.string.time_error2));
				return;
			}
		}
		if (startTimeOn && System.currentTimeMillis()>=(time1 + 60 * 1000))
        {
            ToastUtil.show(this, getString(R.string.time_error));
            return;
        }
		if (endTimeOn && System.currentTimeMillis()>=(time2 + 60 * 1000))
        {
            ToastUtil.show(this, getString(R.string.time_error));
            return;
        }
		
		String starHourX = offsetHour < 10 ? "0" + offsetHour : String.valueOf(offsetHour);
		String endHourX = offsetHour2 < 10 ? "0" + offsetHour2 : String.valueOf(offsetHour2);
		
		String starMinuteX = offsetMinute < 10 ? "0" + offsetMinute : String.valueOf(offsetMinute);
		String endMinuteX = offsetMinute2 < 10 ? "0" + offsetMinute2 : String.valueOf(offsetMinute2);
		
		List<TimerItem> submitItems = new ArrayList<TimerItem>();		
		// Rejects a timer with no weekday checked, before any field of editItem is written.
		if (!dayBox1.isChecked() && !dayBox2.isChecked() && !dayBox3.isChecked() && !dayBox4.isChecked()
				&& !dayBox5.isChecked() && !dayBox6.isChecked() && !dayBox7.isChecked())
		{
			ToastUtil.show( this, getString(R.string.timer_select_error));
			return;
		}
		editItem.setEnabled(true);

		// Index 0 is the timer-mode mark, and dayBoxN goes to index N below, matching the layout
		// submitTimer builds.
		editItem.getWeekFlags().set(0, true);
		
		if (dayBox1.isChecked())
		{
			
			editItem.getWeekFlags().set(1, true);
		}
		else {
			editItem.getWeekFlags().set(1, false);
		}
		if (dayBox2.isChecked())
		{
			editItem.getWeekFlags().set(2, true);
		}
		else {
			editItem.getWeekFlags().set(2, false);
		}
		if (dayBox3.isChecked())
		{
			editItem.getWeekFlags().set(3, true);
		}
		else {
			editItem.getWeekFlags().set(3, false);
		}
		if (dayBox4.isChecked())
		{
			editItem.getWeekFlags().set(4, true);
		}
		else {
			editItem.getWeekFlags().set(4, false);
		}
		if (dayBox5.isChecked())
		{
			editItem.getWeekFlags().set(5, true);
		}
		else {
			editItem.getWeekFlags().set(5, false);
		}
		if (dayBox6.isChecked())
		{
			editItem.getWeekFlags().set(6, true);
		}
		else {
			editItem.getWeekFlags().set(6, false);
		}
		if (dayBox7.isChecked())
		{
			editItem.getWeekFlags().set(7, true);
		}
		else {
			editItem.getWeekFlags().set(7, false);
		}

		// Same count as submitTimer: the index 0 mark plus one for each checked day, so a count of
		// 1 or less means no day is set.
		int tm = 0;
		for(int i=0;i<editItem.getWeekFlags().size();i++){
			if(editItem.getWeekFlags().get(i)){
				tm += 1;
			}
		}

		// The weekday boxes were checked above before editItem was changed, so a rejected update
		// leaves the caller's object as it was.
		if(tm<=1){
			ToastUtil.show( this, getString(R.string.timer_select_error));
			return;
		}
		
		if (endTimeOn)
		{
			editItem.setEndTime("000000"+endHourX + endMinuteX);
		}
		else {
			editItem.setEndTime("0000000000");
		}
		
		
		if (startTimeOn)
		{
			editItem.setStartTime("000000"+starHourX + starMinuteX);

		}
		else {
			editItem.setStartTime("0000000000");
		}
		
		// Only editItem is sent, in a fresh list, so the items field is not used on this path.
		submitItems.add(editItem);
		sendCommand(CommandBuilder.buildTimerCommand(this, AddDingshiActivity.remoteInfo.getRemoteType(), AddDingshiActivity.remoteInfo.getRemoteId(), submitItems));
	}
	
	/**
	 * Reports the last user-picked start values to the callback, if one is set. Any field the user
	 * has not changed is still 0.
	 */
	final void notifySelectedStart()
	{
		if (callback != null)
		{
			callback.onDateSelected(pickYear, pickMonth, pickDay, pickHour, pickMinute);
		}
	}
	
	/**
	 * Same as notifySelectedStart, for the end values.
	 */
	final void notifySelectedEnd()
	{
		if (callback != null)
		{
			callback.onDateSelected(pickYearEnd, pickMonthEnd, pickDayEnd, pickHourEnd, pickMinuteEnd);
		}
	}

	
	
    /**
     * Handles the confirm view. It needs connected to be true, then routes by editMode and
     * dateMode to one of the four build methods. Each route first requires at least one of its
     * tab's two rows to be switched on, otherwise it shows must_choose_one_open. Any other view id
     * is ignored.
     */
    public void onAction(View view)
    {
        switch (view.getId())
        {
            case R.id.text_confirm_dev:
            	
            	// connected is only read here. Without it nothing is built or sent.
            	if (!connected)
            	{
            		ToastUtil.show(this, getString(R.string.device_not_work_no_operation));
            		return;
            	}
            	
        		// A new item on every confirm, so a rejected or repeated submit never carries
        		// fields over from an earlier attempt.
        		pendingItem = new TimerItem();
            	if (editMode)
            	{
            		// In edit mode with no item, the confirm does nothing and shows no message.
            		if (editItem != null)
            		{
            			if (dateMode)
                    	{
                    		if (startDateOn || endDateOn)
                    		{
                    			updateDate();
                    		}
                    		else
                    		{
                    			ToastUtil.show(this, getString(R.string.must_choose_one_open));
                    			return;
                    		}
                    	}
                    	else
                    	{
                    		if (startTimeOn || endTimeOn)
                    		{
                    			updateTimer();
                    		}
                    		else
                    		{
                    			ToastUtil.show(this, getString(R.string.must_choose_one_open));
                    			return;
                    		}
                    	}
            		}
            	}
            	else {
                	if (dateMode)
                	{
                		if (startDateOn || endDateOn)
                		{
                			submitDate();
                		}
                		else
                		{
                			ToastUtil.show(this, getString(R.string.must_choose_one_open));
                			return;
                		}
                	}
                	else
                	{
                		if (startTimeOn || endTimeOn)
                		{
                			submitTimer();
                		}
                		else
                		{
                			ToastUtil.show(this, getString(R.string.must_choose_one_open));
                			return;
                		}
                	}
            	}
                break;
        }
    }
    
    /**
     * Dispatches tab clicks to switchTab, label clicks to toggleRow and day-box clicks to the
     * background update below.
     */
    @Override
    public void onClick(final View v)
	{
		switch (v.getId())
		{
			case R.id.tab_date:
				switchTab(1);
				break;
			case R.id.tab_timer:
				switchTab(2);
				break;
			case R.id.start_date_label:
				toggleRow(1);
				break;
			case R.id.end_date_label:
				toggleRow(2);
				break;
			case R.id.start_time_label:
				toggleRow(3);
				break;
			case R.id.end_time_label:
				toggleRow(4);
				break;
			// A CheckBox flips its checked state before onClick runs, so isChecked already shows
			// the new state. chk2 marks checked and chk1 unchecked.
			case R.id.dayBox7:
				// The background follows the state only while at least one timer row is on. With
				// both off, the box still toggles but keeps its old look.
				if (endTimeOn || startTimeOn) {
					if (dayBox7.isChecked()) {
						dayBox7.setBackgroundResource(R.drawable.chk2);
					} else {
						dayBox7.setBackgroundResource(R.drawable.chk1);
					}
				}
				break;
			case R.id.dayBox6:
				if (endTimeOn || startTimeOn) {
					if (dayBox6.isChecked()) {
						dayBox6.setBackgroundResource(R.drawable.chk2);
					} else {
						dayBox6.setBackgroundResource(R.drawable.chk1);
					}
				}
				break;
			case R.id.dayBox5:
				if (endTimeOn || startTimeOn) {
					if (dayBox5.isChecked()) {
						dayBox5.setBackgroundResource(R.drawable.chk2);
					} else {
						dayBox5.setBackgroundResource(R.drawable.chk1);
					}
				}
				break;
			case R.id.dayBox4:
				if (endTimeOn || startTimeOn) {
					if (dayBox4.isChecked()) {
						dayBox4.setBackgroundResource(R.drawable.chk2);
					} else {
						dayBox4.setBackgroundResource(R.drawable.chk1);
					}
				}
				break;
			case R.id.dayBox3:
				if (endTimeOn || startTimeOn) {
					if (dayBox3.isChecked()) {
						dayBox3.setBackgroundResource(R.drawable.chk2);
					} else {
						dayBox3.setBackgroundResource(R.drawable.chk1);
					}
				}
				break;
			case R.id.dayBox2:
				if (endTimeOn || startTimeOn) {					
					if (dayBox2.isChecked()) {
						dayBox2.setBackgroundResource(R.drawable.chk2);
					} else {
						dayBox2.setBackgroundResource(R.drawable.chk1);
					}
				}
				break;
			case R.id.dayBox1:
				if (endTimeOn || startTimeOn) {
					if (dayBox1.isChecked()) {
						dayBox1.setBackgroundResource(R.drawable.chk2);
					} else {
						dayBox1.setBackgroundResource(R.drawable.chk1);
					}
				}
				break;
		}
	}
    
    
	/**
	 * Inflates the timer layout, sets the title and the right-hand save text, then wires the
	 * views. Edit data is loaded later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottompopup_dingshi);
		// The static title set by start() becomes the prefix of the screen title.
		if (!TextUtils.isEmpty(title)) {
			setTitle3(title + getString(R.string.timing));
		}

		setRightText(R.string.dingshi_save_right);

		// Must follow setContentView, because initViews looks up views in the inflated layout.
		initViews();
	}
	
	
	
	/**
	 * In edit mode, restores the item's tab, times, row switches and weekdays into the views. It
	 * then resolves the current device and sends it a query command with request code 84. This
	 * runs on every resume, so in edit mode any picker changes not yet confirmed are replaced by
	 * editItem's values when the screen comes back.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Same icon setup as toggleRow: setCompoundDrawables needs explicit bounds.
		Resources res = getResources();
		Drawable enabledIc = res.getDrawable(R.drawable.layer_enabled);
		Drawable disabledIc = res.getDrawable(R.drawable.layer_disabled);
		enabledIc.setBounds(0,0, enabledIc.getMinimumWidth(), enabledIc.getMinimumHeight());
		disabledIc.setBounds(0,0, disabledIc.getMinimumWidth(), disabledIc.getMinimumHeight());
		
		if (editMode)
        {
        	if (editItem != null)
        	{
        		// Index 0 false means a date-mode item, matching the flags submitDate writes. True
        		// means a timer-mode item.
        		if (!editItem.getWeekFlags().get(0))
        		{
					dateMode = true;
        			//设置为日期模式
        			timerLayout.setVisibility(View.GONE);
                    dateScrollView.setVisibility(View.VISIBLE);
                    tabDateIndicator.setBackgroundResource(R.color.tab_indicator_actived);
                    tabTimerIndicator.setBackgroundResource(R.color.tab_indicator_deactived);
                    
                    tabDate.setTextColor(getResources().getColor(R.color.tab_indicator_actived));
                    tabTimer.setTextColor(getResources().getColor(R.color.space_disabled));
        			
					// An empty start string leaves the start row exactly as initViews or an
					// earlier resume left it.
					if (!TextUtils.isEmpty(editItem.getStartTime()))
					{
						
						// Ten zeros mean the start was sent switched off, so the row is shown off
						// and startDateOn is cleared. Any other value is parsed into the pickers.
						if (!"0000000000".equals(editItem.getStartTime()))
						{
							// setValue does not fire the listeners, so restoring the item leaves
							// the pick fields and the callback untouched.
							setStartDate(editItem.getStartTime());
							
							startYear.setAlpha(1.0f);
							startMonth.setAlpha(1.0f);
							startDay.setAlpha(1.0f);
							startHour.setAlpha(1.0f);
							startMinute.setAlpha(1.0f);
		
							startYear.setBackground(null);
							startMonth.setBackground(null);
							startDay.setBackground(null);
							startHour.setBackground(null);
							startMinute.setBackground(null);
		
		                    startDateLayout.setBackgroundResource(R.drawable.date_time_layout);
		                    startDateText.setTextColor(getResources().getColor(R.color.space));
		
		                    startYear.setEnabled(true);
		                    startMonth.setEnabled(true);
		                    startDay.setEnabled(true);
		                    startHour.setEnabled(true);
		                    startMinute.setEnabled(true);
		                    startDateLabel.setCompoundDrawables(enabledIc, null, null, null);
		                    startDateOn = true;
		                        
						}
						else 
						{
							startYear.setAlpha(0.2f);
			                startMonth.setAlpha(0.2f);
			                startDay.setAlpha(0.2f);
							startHour.setAlpha(0.2f);
							startMinute.setAlpha(0.2f);
							startDateText.setTextColor(getResources().getColor(R.color.space_disabled));
			
							startYear.setEnabled(false);
							startMonth.setEnabled(false);
							startDay.setEnabled(false);
							
							startHour.setEnabled(false);
							startMinute.setEnabled(false);
			
			                startYear.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
			                startMonth.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
			                startDay.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
			                startHour.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
			                startMinute.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
			
			                startDateLayout.setBackgroundResource(R.drawable.date_time_layout_disabled);
			                
			                startDateLabel.setCompoundDrawables(disabledIc, null, null, null);
			                startDateOn = false;
						}
					}
					
					// Same handling for the end: empty leaves the row as is, and ten zeros switch
					// it off.
					if (!TextUtils.isEmpty(editItem.getEndTime()))
					{
						if (!"0000000000".equals(editItem.getEndTime()))
                        {
                        	setEndDate(editItem.getEndTime());
                        	
							endYear.setAlpha(1.0f);
							endMonth.setAlpha(1.0f);
							endDay.setAlpha(1.0f);
							endHour.setAlpha(1.0f);
							endMinute.setAlpha(1.0f);
							
							endYear.setEnabled(true);
							endMonth.setEnabled(true);
							endDay.setEnabled(true);
							endHour.setEnabled(true);
							endMinute.setEnabled(true);
							
							endYear.setBackground(null);
							endMonth.setBackground(null);
							endDay.setBackground(null);
							endHour.setBackground(null);
							endMinute.setBackground(null);
							
		                    endDateLayout.setBackgroundResource(R.drawable.date_time_layout);
		                    endDateText.setTextColor(getResources().getColor(R.color.space));
							
		                    endDateLabel.setCompoundDrawables(enabledIc, null, null, null);

		                    endDateOn = true;
                        }
                		else 
                		{
                			endYear.setAlpha(0.2f);
                            endMonth.setAlpha(0.2f);
                            endDay.setAlpha(0.2f);
                    		endHour.setAlpha(0.2f);
                    		endMinute.setAlpha(0.2f);
                    		endDateText.setTextColor(getResources().getColor(R.color.space_disabled));
                    
                    		
                            endYear.setEnabled(false);
                            endMonth.setEnabled(false);
                            endDay.setEnabled(false);
                            
                    		endHour.setEnabled(false);
                    		endMinute.setEnabled(false);
                            
                            endYear.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                            endMonth.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                            endDay.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                            endHour.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                            endMinute.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
                            endDateLayout.setBackgroundResource(R.drawable.date_time_layout_disabled);
                            
							endDateLabel.setCompoundDrawables(disabledIc, null, null, null);
		                    endDateOn = false;
                		}
					}
				
        		}
        		else
        		{
        			//设置为时间模式
        			dateMode = false;
        			timerLayout.setVisibility(View.VISIBLE);
                    dateScrollView.setVisibility(View.GONE);
                    tabDateIndicator.setBackgroundResource(R.color.tab_indicator_deactived);
                    tabTimerIndicator.setBackgroundResource(R.color.tab_indicator_actived);
                    tabDate.setTextColor(getResources().getColor(R.color.space_disabled));
                    tabTimer.setTextColor(getResources().getColor(R.color.tab_indicator_actived));
        			
					// Timer-mode item: the same empty and ten-zero rules apply, with setOffset and
					// setOffset2 reading hh and mm from characters 6-10.
					if (!TextUtils.isEmpty(editItem.getStartTime()))
					{
						if (!"0000000000".equals(editItem.getStartTime())) 
						{
		                    offsetHour.setAlpha(1.0f);
		                    offsetMinute.setAlpha(1.0f);
		                    
		                    startTimeOn = true;
		                    offsetHour.setEnabled(true);
		                    offsetMinute.setEnabled(true);
		                    
		                    offsetHour.setBackground(null);
		                    offsetMinute.setBackground(null);
		                    
		                    startTimeLayout.setBackgroundResource(R.drawable.date_time_layout);
		                    startTimeText.setTextColor(getResources().getColor(R.color.space));
		                    
		                    startTimeLabel.setCompoundDrawables(enabledIc, null, null, null);
							setOffset(editItem.getStartTime());
							
		                        
						}
						else 
						{
		                    offsetHour.setAlpha(0.2f);
		                    offsetMinute.setAlpha(0.2f);
							startTimeOn = false;
		                    
		                    offsetHour.setEnabled(false);
		                    offsetMinute.setEnabled(false);
		                    
		                    offsetHour.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
		                    offsetMinute.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
		                    
		                    startTimeLayout.setBackgroundResource(R.drawable.date_time_layout_disabled);
		                    startTimeText.setTextColor(getResources().getColor(R.color.space_disabled));
							startTimeLabel.setCompoundDrawables(disabledIc, null, null, null);
		                }
					}
					
					if (!TextUtils.isEmpty(editItem.getEndTime()))
					{
						if (!"0000000000".equals(editItem.getEndTime())) 
						{
		                    offsetHour2.setAlpha(1.0f);
		                    offsetMinute2.setAlpha(1.0f);
		                    
		                    endTimeOn = true;
		                    offsetHour2.setEnabled(true);
		                    offsetMinute2.setEnabled(true);
		                    
		                    offsetHour2.setBackground(null);
		                    offsetMinute2.setBackground(null);
		                    
		                    endTimeLayout.setBackgroundResource(R.drawable.date_time_layout);
		                    endTimeText.setTextColor(getResources().getColor(R.color.space));
		                    endTimeLabel.setCompoundDrawables(enabledIc, null, null, null);
		                        
							setOffset2(editItem.getEndTime());
		                    
						}
						else 
						{
		                    offsetHour2.setAlpha(0.2f);
		                    offsetMinute2.setAlpha(0.2f);
		                    
		                    offsetHour2.setEnabled(false);
		                    offsetMinute2.setEnabled(false);
		                    
		                    offsetHour2.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
		                    offsetMinute2.setBackgroundColor(getResources().getColor(R.color.numberrickerer_disabled));
		                    
		                    endTimeLayout.setBackgroundResource(R.drawable.date_time_layout_disabled);
		                    
		                    endTimeOn = false;
		                    
		                    endTimeText.setTextColor(getResources().getColor(R.color.space_disabled));
							endTimeLabel.setCompoundDrawables(disabledIc, null, null, null);
		                }
					}
					
					// Only checks boxes. Boxes already checked before this resume stay checked
					// even if the item's flag is false.
					setDayChecks(editItem.getWeekFlags());

        		}
        	}
        }
		
	    // Same device refresh as sendCommand, so the query goes to the application's current
	    // device when there is one.
	    if (AppApplication.getInstance().getTelecontrolCallback() != null)
	    {
	        deviceInfo = AppApplication.getInstance().getTelecontrolCallback();
	    }
	    
	    // Same device lookup as sendCommand. If the address is invalid, bluetoothDevice may still
	    // be null; then no query is sent.
	    if (BluetoothAdapter.checkBluetoothAddress(deviceInfo.getAddress())) {  
	    	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    	bluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceInfo.getAddress());  
        } else {  
        	ToastUtil.show(this, getString(R.string.device_address_error));
        }  
		
		if (AppApplication.getInstance().getTelecontrol() == null)
		{
			AppApplication.getInstance().createTelecontrol();
		}
		
		AppApplication.getInstance().getTelecontrol().setHandler(handler);

        // Marks the query as the request in flight before it is sent.
        requestCode = 84;
        btAddress = null;
        // No device has been resolved in this or an earlier instance, so no query can be sent.
        if (bluetoothDevice == null)
        {
            return;
        }
        // The query command is built from the resolved device's own address.
        btAddress = CommandBuilder.buildQueryCommand(this, bluetoothDevice.getAddress());
        if (!TextUtils.isEmpty(btAddress))
        {
		    AppApplication.getInstance().getTelecontrol().sendCommand(this, bluetoothDevice, btAddress, 84);
        }
		else {
			ToastUtil.show( this, getString(R.string.bluetooth_address_be_null));
		}
	}

}
