/*
 * Exercises the room-booking form. Each test builds the booking page as a caller would: it passes
 * a room bean and tomorrow's date to MeetingBookFragment.startWithBundle from a plain host
 * activity, then builds the intent that was started. One test checks how the time-slot dialog's
 * two NumberPickers react when the start moves past a chosen end. The other fills subject, type,
 * slot, attendee and approver and checks the rows written to the test store. The attendee and
 * approver pages are built from the intents the booking page starts, so each step depends on the
 * click before it having started one.
 */
package com.dorsario.lock.service.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.service.been.MeetingRoomBean;
import com.dorsario.lock.service.view.SettingView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingBookFragmentTest extends AppTest {

	/**
	 * Builds and sets up the activity for an intent, then settles pending work so views filled
	 * from requests are ready before any assertion.
	 */
	private static Activity build(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Depth-first search of a view tree for the first TextView whose text equals the given string,
	 * returning null when nothing matches; used below to reach the title bar's confirm button by
	 * its label.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void movingTheStartAfterChoosingALateEndTakesTheFirstEndOfTheNewStart() throws Exception {
		JsonObject roomJson = api.getStore().first("MeetingRooms", "Name", "一号会议室");
		Bundle bundle = new Bundle();
		bundle.putParcelable("MeetingRoomBean", new Gson().fromJson(roomJson, MeetingRoomBean.class));
		// Tomorrow in US-locale yyyy-MM-dd; the 1000L keeps the millisecond product in long
		// arithmetic.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		bundle.putString("meetingDate", tomorrow);
		// A bare host activity only serves as the starting point for startWithBundle; the intent
		// it starts is what gets built as the booking page.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MeetingBookFragment.startWithBundle(host, bundle);
		Activity book = build(shadowOf(host).getNextStartedActivity());

		book.findViewById(R.id.edt_startTime).performClick();
		Dialog slots = ShadowDialog.getLatestDialog();
		NumberPicker start = (NumberPicker) slots.findViewById(R.id.component_slot_start);
		NumberPicker end = (NumberPicker) slots.findViewById(R.id.component_slot_end);
		// A max value of 2 or more means at least three start slots, so the last start differs
		// from the first.
		assertTrue(start.getMaxValue() >= 2);
		// the last end of the first start, then the last start
		shadowOf(end).getOnValueChangeListener().onValueChange(end, 0, end.getMaxValue());
		// Values go through the pickers' change listener, because NumberPicker.setValue does not
		// notify it. The end is set to the last end offered for the first start, then the start
		// jumps to the last slot.
		int last = start.getMaxValue();
		shadowOf(start).getOnValueChangeListener().onValueChange(start, 0, last);
		slots.findViewById(R.id.component_slot_ok).performClick();

		// After OK, the start shows the last start label, and the end falls back to the first end
		// available for that start, since the earlier choice no longer comes after it.
		String startText = ((TextView) book.findViewById(R.id.edt_startTime)).getText().toString();
		assertEquals(start.getDisplayedValues()[last], startText);
		assertEquals(end.getDisplayedValues()[0], ((TextView) book.findViewById(R.id.edt_endTime)).getText().toString());
		// The end picker now offers exactly one value (max 0): the last start slot has a single
		// possible end.
		assertEquals(1, end.getMaxValue() + 1);
	}

	@Test
	public void booksARoomForASlotWithAttendeeAndApprover() throws Exception {
		JsonObject roomJson = api.getStore().first("MeetingRooms", "Name", "一号会议室");
		Bundle bundle = new Bundle();
		bundle.putParcelable("MeetingRoomBean", new Gson().fromJson(roomJson, MeetingRoomBean.class));
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		bundle.putString("meetingDate", tomorrow);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MeetingBookFragment.startWithBundle(host, bundle);
		Activity book = build(shadowOf(host).getNextStartedActivity());

		assertEquals("一号会议室", ((TextView) book.findViewById(R.id.tv_title)).getText().toString());
		TextView commit = (TextView) book.findViewById(R.id.btn_commit);
		assertEquals("提交", commit.getText().toString());

		((SettingView) book.findViewById(R.id.view_meeting_subject)).contentView.setText("周会");
		((SettingView) book.findViewById(R.id.view_meeting_type)).contentView.performClick();
		// Row 0 of the type dialog is shown as 内部会议 and later posted as MeetingType "1".
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.component_picker_list);
		types.performItemClick(null, 0, 0);
		assertEquals("内部会议", ((SettingView) book.findViewById(R.id.view_meeting_type)).contentView.getText().toString());

		// no slot chosen yet: nothing is sent
		commit.performClick();
		// With no slot chosen, the commit shows the toast and the Meetings table stays empty.
		assertEquals("请选择会议时间", ShadowToast.getTextOfLatestToast());
		assertTrue(api.getStore().table("Meetings").isEmpty());

		book.findViewById(R.id.edt_startTime).performClick();
		// Confirming the slot dialog untouched takes the first start and its first end, 00:00 to
		// 00:30, a 1800-second span checked at the end.
		ShadowDialog.getLatestDialog().findViewById(R.id.component_slot_ok).performClick();
		assertEquals("00:00", ((TextView) book.findViewById(R.id.edt_startTime)).getText().toString());
		assertEquals("00:30", ((TextView) book.findViewById(R.id.edt_endTime)).getText().toString());

		// attendees: the picker lists the staff; pick 王芳
		book.findViewById(R.id.rl_meeting_member_layout).performClick();
		// The attendee picker is the next started activity; it lists four staff rows, and position
		// 2 is the colleague chosen.
		Activity pick = build(shadowOf(book).getNextStartedActivity());
		ListView staff = (ListView) pick.findViewById(R.id.lv_people);
		assertEquals(4, staff.getAdapter().getCount());
		staff.performItemClick(null, 2, 2);
		// The title bar's confirm label is found by its text and clicked; after settling, the
		// booking page counts one attendee.
		findText(pick.findViewById(R.id.titlebar), "确定").performClick();
		settle();
		assertEquals("1人", ((TextView) book.findViewById(R.id.tv_people_count)).getText().toString());

		// approver of the flow's node: 张明
		RecyclerView approval = (RecyclerView) book.findViewById(R.id.rv_approval);
		// Under Robolectric a RecyclerView has no children until it is measured and laid out, so
		// it is sized by hand (1000 wide, up to 2000 high) before its first approver cell is
		// clicked.
		approval.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		approval.layout(0, 0, 1000, approval.getMeasuredHeight());
		approval.getChildAt(0).findViewById(R.id.img_header).performClick();
		// The approver page is started for a result, so its intent is taken from
		// getNextStartedActivityForResult; picking row 0 sends the approver back.
		Activity check = build(shadowOf(book).getNextStartedActivityForResult().intent);
		ListView approvers = (ListView) check.findViewById(R.id.lv_people);
		approvers.performItemClick(null, 0, 0);
		settle();

		commit.performClick();
		settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Exactly one meeting is stored, with the typed title, type "1", the 1800-second slot, the
		// colleague as MeetingAccounts and a MeetingNodes row naming the chosen approver.
		List<JsonObject> meetings = api.getStore().table("Meetings");
		assertEquals(1, meetings.size());
		JsonObject meeting = meetings.get(0);
		assertEquals("周会", meeting.get("Title").getAsString());
		assertEquals("1", meeting.get("MeetingType").getAsString());
		assertEquals(1800, meeting.get("EndTime").getAsLong() - meeting.get("StartTime").getAsLong());
		assertEquals(api.getStore().first("Staff", "Name", "王芳").get("Id").getAsString(), meeting.get("MeetingAccounts").getAsString());
		assertEquals(api.getStore().first("Staff", "Name", "张明").get("Id").getAsString(),
				api.getStore().first("MeetingNodes", "MeetingId", meeting.get("Id").getAsString()).get("StaffId").getAsString());
	}
}
