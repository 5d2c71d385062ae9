/*
 * Drives the sub-device screens through the box home and checks the box's recorded channel states
 * and timers after each tap. openFromHome walks from the box list to the home and hands off to
 * open, which picks the home's first row of the wanted type and returns the screen that tap
 * started. The refusal test and the date-timer test start their screens directly with a hand-built
 * RemoteInfo. Each test calls bindBox first and registers the sub-devices it needs on box before
 * any screen opens, since the screens list or switch only what the box holds, and settle() follows
 * each action before its check.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug and curtain (and lift, switch, other remote) and their timers: sub-devices the box lists are opened from the box home, switched at the
 * box, and given a weekly timer that the box keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugCurtainTest extends BoxTest {
	/**
	 * Marks passed both to box.addSubDevice and to box's state and timer queries, so each check
	 * reads the same sub-device the screen switched.
	 */
	private static final String PLUG = "901000000000000000000007";
	private static final String CURTAIN = "511000000000000000000008";


	/** The box home as a tap in the box list opens it, and a tap on the listed sub-device of this type. */
	private Activity openFromHome(String type, Class<? extends Activity> screen) throws Exception {
		// A fresh box list has its first row tapped, and next then gives the home screen that tap
		// started.
		BindBoxActivity boxes = Robolectric.buildActivity(BindBoxActivity.class).setup().get();
		shadowOf((ListView) boxes.findViewById(R.id.hezi_list)).performItemClick(0);
		MyYkqActivity home = next(boxes, MyYkqActivity.class);
		settle();
		// The home is paused before a sub-device opens, as it would be once another screen covers
		// it.
		last.pause();
		return open(home, type, screen);
	}

	/**
	 * Scans the home's first list for the first row whose RemoteInfo type equals type, taps it and
	 * returns the screen of the given class it started. The rows must hold RemoteInfo items or the
	 * cast fails. With no match it fails the test with the type in the message rather than
	 * returning null.
	 */
	private Activity open(MyYkqActivity home, String type, Class<? extends Activity> screen) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.first_list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (type.equals(((RemoteInfo) adapter.getItem(i)).getType())) {
				shadowOf(list).performItemClick(i);
				Activity opened = next(home, screen);
				settle();
				return opened;
			}
		}
		throw new AssertionError("no sub-device of type " + type);
	}

	@Test
	public void plugSwitchesOnAndOffAndKeepsAWeeklyTimer() throws Exception {
		bindBox();
		box.addSubDevice("901", PLUG, 1);
		ChaZhuoActivity plug = (ChaZhuoActivity) openFromHome("11", ChaZhuoActivity.class);
		// l200_open sets channel 1 of the plug to 1, and right after that tap the close button is
		// disabled.
		plug.findViewById(R.id.l200_open).performClick();
		settle();
		assertEquals(1, box.getChannelState(PLUG, 1));
		assertFalse(plug.findViewById(R.id.l200_close).isEnabled());
		// Runs main-looper work posted within the next 300 ms before close is tapped, close having
		// just been found disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		plug.findViewById(R.id.l200_close).performClick();
		settle();
		// Close leaves the channel at 2, so on and off read 1 and 2 here.
		assertEquals(2, box.getChannelState(PLUG, 1));

		plug.findViewById(R.id.l200_clock).performClick();
		DingshiListActivity timers = next(plug, DingshiListActivity.class);
		// The timer list's controller is kept because later next calls move last to newer screens,
		// and the list must be resumed at the end.
		ActivityController<? extends Activity> timersController = last;
		settle();
		// With no timers yet, the list screen shows its empty layout.
		assertEquals(View.VISIBLE, timers.findViewById(R.id.linearLayout_empty).getVisibility());
		timers.findViewById(R.id.imageView_dingshi_add).performClick();
		// Paused as the add screen covers it; the resume further down is what brings the new timer
		// into the list.
		timersController.pause();
		AddDingshiActivity add = next(timers, AddDingshiActivity.class);
		settle();
		// The timer tab is chosen, then the pickers set a start of 08:00 and an end of 09:30.
		add.findViewById(R.id.tab_timer).performClick();
		((NumberPicker) add.findViewById(R.id.offset_hour)).setValue(8);
		((NumberPicker) add.findViewById(R.id.offset_minute)).setValue(0);
		((NumberPicker) add.findViewById(R.id.offset_hour2)).setValue(9);
		((NumberPicker) add.findViewById(R.id.offset_minute2)).setValue(30);
		// a weekly timer with no day ticked is refused
		add.findViewById(R.id.text_confirm_dev).performClick();
		assertEquals(add.getString(R.string.timer_select_error), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.dayBox1).performClick();
		add.findViewById(R.id.dayBox7).performClick();
		add.findViewById(R.id.text_confirm_dev).performClick();
		settle();
		// 0000000800 and 0000000930 are the start and end times from the pickers. 11000001 is a
		// leading 1, then one flag per day 1 to 7, so ticking dayBox1 and dayBox7 sets only the
		// second and the last place.
		assertEquals("1" + "00" + "00" + "0000000800" + "0000000930" + "11000001", box.getTimers(PLUG).get(0));
		// Exactly one timer: the confirm refused for no ticked day stored none.
		assertEquals(1, box.getTimers(PLUG).size());
		assertTrue(add.isFinishing());

		timersController.resume();
		settle();
		assertEquals(View.VISIBLE, timers.findViewById(R.id.listView).getVisibility());
		assertEquals(1, timers.adapter.getCount());
		// The row is built straight from the adapter with no recycled view. Its start text joins
		// the dingshi_on label with the hour and minute as "08 :  00".
		View row = timers.adapter.getView(0, null, (ListView) timers.findViewById(R.id.listView));
		assertEquals(timers.getString(R.string.dingshi_on) + "08 :  00",
				((TextView) row.findViewById(R.id.dingshi_item_start)).getText().toString());
	}

	@Test
	public void curtainOpensStopsAndClosesAtTheBoxAndCanBeReversed() throws Exception {
		bindBox();
		box.addSubDevice("511", CURTAIN, 1);
		ChuanglianActivity curtain = (ChuanglianActivity) openFromHome("14", ChuanglianActivity.class);
		curtain.findViewById(R.id.btn_left).performClick();
		settle();
		// Left sets channel 1 to 1, stop brings it back to 0, and right sets 2.
		assertEquals(1, box.getChannelState(CURTAIN, 1));
		curtain.findViewById(R.id.btn_stop).performClick();
		settle();
		assertEquals(0, box.getChannelState(CURTAIN, 1));
		curtain.findViewById(R.id.btn_right).performClick();
		settle();
		assertEquals(2, box.getChannelState(CURTAIN, 1));

		// the curtain's motor turns the other way: the reverse switch swaps the buttons, and is kept
		curtain.findViewById(R.id.toggle_btn).performClick();
		// After the toggle, the same right button sets 1, the value left gave before.
		curtain.findViewById(R.id.btn_right).performClick();
		settle();
		assertEquals(1, box.getChannelState(CURTAIN, 1));
		// The reversal is stored as state "1" on the curtain's row, found by box MAC and mark.
		assertEquals("1", new BoxRepository(app).queryRemotesByMark(MAC, CURTAIN).get(0).getState());
	}

	@Test
	public void liftSwitchAndOtherRemoteOpenFromTheBoxHome() throws Exception {
		bindBox();
		String lift = "521000000000000000000009";
		String sw = "301000000000000000000003";
		String player = "012345678912012345678912";
		// The lift gets 22 channels, the switch 3 and the player 9, all registered before the home
		// opens so it lists them.
		box.addSubDevice("521", lift, 22);
		box.addSubDevice("301", sw, 3);
		box.addSubDevice("301", player, 9);
		// The naming screen is built straight from an intent carrying what 7, and is confirmed
		// with the typed name before the home is opened.
		AdNameActivity naming = Robolectric.buildActivity(AdNameActivity.class,
				new Intent(app, AdNameActivity.class).putExtra("what", 7)).setup().get();
		((EditText) naming.findViewById(R.id.name_input)).setText("播放器");
		naming.findViewById(R.id.btn_right).performClick();

		BindBoxActivity boxes = Robolectric.buildActivity(BindBoxActivity.class).setup().get();
		shadowOf((ListView) boxes.findViewById(R.id.hezi_list)).performItemClick(0);
		MyYkqActivity home = next(boxes, MyYkqActivity.class);
		settle();
		// All three open calls reuse one home. The lift's first door button switches channel 7,
		// the switch's second layout channel 2, and the player's number 5 channel 5.
		open(home, "5", DiantiYkqActivity.class).findViewById(R.id.model_door_first_button).performClick();
		settle();
		assertEquals(1, box.getChannelState(lift, 7));
		open(home, "0", KaiGuanActivity.class).findViewById(R.id.layout2).performClick();
		settle();
		assertEquals(1, box.getChannelState(sw, 2));
		open(home, "16", PlayerActivity.class).findViewById(R.id.player_number_5).performClick();
		settle();
		assertEquals(1, box.getChannelState(player, 5));
	}

	@Test
	public void aPlugTheBoxNoLongerKnowsIsRefused() throws Exception {
		bindBox();
		// The plug's RemoteInfo is built by hand with box MAC, mark and type 11, but the plug is
		// never added to box, so the open tap ends in the error toast.
		RemoteInfo remote = new RemoteInfo();
		remote.setBoxMac(MAC);
		remote.setMac(PLUG);
		remote.setType("11");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ChaZhuoActivity.start(from, PLUG, "台灯插座", remote);
		ChaZhuoActivity plug = next(from, ChaZhuoActivity.class);
		settle();
		plug.findViewById(R.id.l200_open).performClick();
		settle();
		assertEquals(plug.getString(R.string.error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDateTimerTheBoxRefusedOnceIsKeptOnceWhenConfirmedAgain() throws Exception {
		bindBox();
		RemoteInfo remote = new RemoteInfo();
		remote.setBoxMac(MAC);
		remote.setMac(PLUG);
		remote.setType("11");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AddDingshiActivity.start(from, "台灯插座", remote, null, false);
		AddDingshiActivity add = next(from, AddDingshiActivity.class);
		settle();
		NumberPicker startYear = (NumberPicker) add.findViewById(R.id.np_start_year);
		// The start year moves one year on and the end year two, so the whole range lies after the
		// current date.
		startYear.setValue(startYear.getValue() + 1);
		NumberPicker endYear = (NumberPicker) add.findViewById(R.id.np_end_year);
		endYear.setValue(endYear.getValue() + 2);
		add.findViewById(R.id.text_confirm_dev).performClick();
		settle();
		// Refused with the error toast because the plug is not yet on the box.
		assertEquals(add.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		// the plug joins the box, and the same timer is confirmed again
		box.addSubDevice("901", PLUG, 1);
		add.findViewById(R.id.text_confirm_dev).performClick();
		settle();
		// One timer after the retry: the refused attempt left nothing to duplicate.
		assertEquals(1, box.getTimers(PLUG).size());
	}

	@Test
	public void aWeeklyTimerCountsDownToItsNearestListedDay() throws Exception {
		bindBox();
		// Built with no extras; only its helpers toWeekdayNumbers and nextAlarmText are used.
		DingshiListActivity timers = Robolectric.buildActivity(DingshiListActivity.class).setup().get();
		// on the days two and three days from now (flag 1 Monday … 7 Sunday), at this time of day
		Calendar now = Calendar.getInstance();
		// Written as ten digits like the timer fields, so 14:05 gives 0000001405.
		String time = String.format("000000%02d%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		// Eight flags with index 0 set, the place the weekly string starts with; the days two and
		// three ahead are set below.
		List<Boolean> flags = new ArrayList<Boolean>(Collections.nCopies(8, false));
		flags.set(0, true);
		for (int days = 2; days <= 3; days++) {
			Calendar day = (Calendar) now.clone();
			day.add(Calendar.DAY_OF_MONTH, days);
			// Turns Calendar's DAY_OF_WEEK (Sunday 1 … Saturday 7) into the flag index: Monday
			// gives (2+5)%7+1 = 1, Saturday (7+5)%7+1 = 6, and Sunday (1+5)%7+1 = 7.
			flags.set((day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1, true);
		}
		// The nearer listed day is two days ahead at the same time of day, so the countdown reads
		// 2 followed by the Tian string.
		assertEquals("2" + timers.getString(R.string.Tian),
				timers.nextAlarmText(time, now.getTimeInMillis(), timers.toWeekdayNumbers(flags)));
	}
}
