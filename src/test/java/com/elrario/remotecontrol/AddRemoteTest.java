/*
 * Each test runs on a bound box from BoxTest. The box records every frame the app sends, and tests
 * can queue learned codes or nearby sub-devices on it. Expected frames are built with send(),
 * which wraps a key code for the box's MAC; nec() gives the code for a brand key. Saved remotes
 * are checked in BoxRepository by MAC and name. The home screen's controller is kept so it can be
 * paused while screens above it run and resumed afterwards, which makes it ask the box for the
 * list again.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorsario.lock.R;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remotes: from the box home (as the box list opens it) a TV remote is added by brand,
 * tried on the box, saved, listed, renamed, and used; a two-key remote is learned at the box and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AddRemoteTest extends BoxTest {

	/** The code the stand-in IR library holds for key k of the first code group of a brand at NEC address a. */
	private static String nec(int a, int k) {
		// Four hex bytes: the address, its bitwise inverse, the key, and the key's inverse.
		// Example: nec(0x40, 2) gives "40BF02FD".
		return String.format("%02X%02X%02X%02X", a, ~a & 0xFF, k, ~k & 0xFF);
	}

	private String send(String code) {
		// Builds the exact frame the app is expected to send for a code, so it can be compared
		// with what the box received.
		return CommandBuilder.buildSendCommand(app, MAC, CommandBuilder.CMD_SEND, code);
	}


	/**
	 * Set in openHome from the base class's last, then used by leaveHome and backHome.
	 */
	private ActivityController<? extends Activity> homeController;

	/** The box list, a tap on the bound box: its home screen, with the box's answer to the list query. */
	private MyYkqActivity openHome() throws Exception {
		BindBoxActivity boxes = Robolectric.buildActivity(BindBoxActivity.class).setup().get();
		shadowOf((ListView) boxes.findViewById(R.id.hezi_list)).performItemClick(0);
		MyYkqActivity home = next(boxes, MyYkqActivity.class);
		// last is read right after next and before any other screen is built, so it is the home
		// screen's controller.
		homeController = last;
		settle();
		return home;
	}

	/** Leaves the home screen for another screen of the box. */
	private void leaveHome() {
		// Only pauses: the home activity is not stopped or destroyed, so resume() brings it back.
		homeController.pause();
	}

	/** Back on the home screen when the screens above it have finished: it asks the box for the list again. */
	private MyYkqActivity backHome() throws Exception {
		homeController.resume();
		settle();
		return (MyYkqActivity) homeController.get();
	}

	private static int position(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		// Returns -1 when the adapter is missing or no RemoteInfo has the name. Other item types
		// are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof RemoteInfo && name.equals(((RemoteInfo) item).getName())) {
				return i;
			}
		}
		return -1;
	}

	private String lastFrame() {
		List<String> frames = box.getReceived();
		// Throws if the box has received no frames.
		return frames.get(frames.size() - 1);
	}

	@Test
	public void tvRemoteAddedByBrandIsTriedSavedListedRenamedAndUsed() throws Exception {
		bindBox();
		MyYkqActivity home = openHome();
		home.findViewById(R.id.my_search).performClick();
		// Home is paused right after the click, as it would be with the add screen on top.
		leaveHome();
		AddYkqActivity add = next(home, AddYkqActivity.class);
		add.findViewById(R.id.tv_kong_jinhuaji).performClick();
		Tv_Type_Activity brands = next(add, Tv_Type_Activity.class);
		GridView grid = (GridView) brands.findViewById(R.id.list);
		assertEquals("长虹", ((com.elrario.remotecontrol.model.IrCode) grid.getAdapter().getItem(0)).getCn());
		shadowOf(grid).performItemClick(0);

		ShiYongYkqActivity trial = next(brands, ShiYongYkqActivity.class);
		ActivityController<? extends Activity> trialController = last;
		settle();
		trial.findViewById(R.id.shubiao).performClick();
		// Tapping this button before the trial starts gives the qzyq toast rather than opening the
		// next screen.
		assertEquals(trial.getString(R.string.qzyq), ShadowToast.getTextOfLatestToast());
		trial.findViewById(R.id.shiyong_start).performClick();
		settle();
		// the first code group of the brand: its power key, then its mute key
		assertTrue(box.getReceived().toString(), box.getReceived().contains(send(nec(0x40, 0))));
		assertTrue(box.getReceived().contains(send(nec(0x40, 1))));
		trial.findViewById(R.id.shubiao).performClick();
		SetOverActivity over = next(trial, SetOverActivity.class);
		// The trial screen is torn down before the finish button is pressed.
		trialController.pause().stop().destroy();
		over.findViewById(R.id.over_btn).performClick();
		// The remote is saved under the TV name "101" joined to the brand name, with type "4".
		List<RemoteInfo> saved = new BoxRepository(app).findRemotes(MAC, "101长虹");
		assertEquals(1, saved.size());
		assertEquals("4", saved.get(0).getType());

		home = backHome();
		ListView list = (ListView) home.findViewById(R.id.first_list);
		int at = position(list, "101长虹");
		assertTrue(at >= 0);
		// The long-click listener is called directly with a null view, so the rename dialog is
		// opened only by position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input);
		input.setText("101客厅电视");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(1, new BoxRepository(app).findRemotes(MAC, "101客厅电视").size());

		// The list view is looked up again after the rename before clicking the entry by its new
		// name.
		list = (ListView) home.findViewById(R.id.first_list);
		shadowOf(list).performItemClick(position(list, "101客厅电视"));
		YkqActivity tv = next(home, YkqActivity.class);
		settle();
		tv.findViewById(R.id.volume_plus_icon).performClick();
		settle();
		// Volume up sends key 2 at the same address, and standby sends key 25.
		assertEquals(send(nec(0x40, 2)), lastFrame());
		tv.findViewById(R.id.standby_icon).performClick();
		settle();
		assertEquals(send(nec(0x40, 25)), lastFrame());
	}

	@Test
	public void twoKeyRemoteIsLearnedAtTheBoxTestedAndSaved() throws Exception {
		bindBox();
		MyYkqActivity home = openHome();
		home.findViewById(R.id.my_search).performClick();
		leaveHome();
		AddYkqActivity add = next(home, AddYkqActivity.class);
		add.findViewById(R.id.tv_yaokongqi_add).performClick();
		AdNameActivity name = next(add, AdNameActivity.class);
		name.findViewById(R.id.btn_right).performClick();
		assertEquals(name.getString(R.string.hint_input_title), ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.name_input)).setText("台灯");
		name.findViewById(R.id.btn_right).performClick();

		AcStudyActivity study = next(name, AcStudyActivity.class);
		settle();
		// Queues a code on the box for the next learn request; here it is taken by the left key.
		box.pressKeyToLearn("A1B2C3");
		study.findViewById(R.id.button).performClick();
		settle();
		study.findViewById(R.id.submit).performClick();
		// Submitting with only the left key learned gives the study_first toast.
		assertEquals(study.getString(R.string.study_first), ShadowToast.getTextOfLatestToast());
		study.findViewById(R.id.button_right).performClick();
		settle();
		// Learning the right key with nothing queued shows study_key_fail in the status text.
		assertEquals(study.getString(R.string.study_key_fail), ((android.widget.TextView) study.findViewById(R.id.lrn_status_tv)).getText().toString());
		box.pressKeyToLearn("D4E5F6");
		study.findViewById(R.id.button_right).performClick();
		settle();
		study.findViewById(R.id.submit).performClick();

		AcTestActivity test = next(study, AcTestActivity.class);
		settle();
		test.findViewById(R.id.button_right).performClick();
		settle();
		// The test screen's right button sends the code learned for the right key.
		assertEquals(send("D4E5F6"), lastFrame());
		test.findViewById(R.id.submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		List<RemoteInfo> saved = new BoxRepository(app).findRemotes(MAC, "台灯");
		// A two-key remote is stored as type "13", with its left and right codes.
		assertEquals("13", saved.get(0).getType());
		assertEquals("A1B2C3", saved.get(0).getLeftCode());
		assertEquals("D4E5F6", saved.get(0).getRightCode());
		assertTrue(test.isFinishing());

		home = backHome();
		ListView list = (ListView) home.findViewById(R.id.first_list);
		shadowOf(list).performItemClick(position(list, "台灯"));
		AcYkqActivity lamp = next(home, AcYkqActivity.class);
		settle();
		lamp.findViewById(R.id.button).performClick();
		settle();
		assertEquals(send("A1B2C3"), lastFrame());
	}

	@Test
	public void socketFoundByTheBoxJoinsTheRemoteList() throws Exception {
		bindBox();
		MyYkqActivity home = openHome();
		home.findViewById(R.id.my_search).performClick();
		leaveHome();
		AddYkqActivity add = next(home, AddYkqActivity.class);
		add.findViewById(R.id.tv_tv).performClick();
		SerchChaZuoActivity search = next(add, SerchChaZuoActivity.class);
		ActivityController<? extends Activity> searchController = last;
		settle();
		// nothing in range yet: the box answers the search with no record and the screen keeps searching
		assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.search_searching).getVisibility());
		assertEquals(android.view.View.GONE, search.findViewById(R.id.search_connecting).getVisibility());
		// the screen never stops its 8 s search timer when left (first commit); stop it so it can't reach later tests' box
		search.stopSearch();
		searchController.pause().stop().destroy();

		// With a sub-device added near the box, the next search shows the connecting view instead
		// of searching.
		box.addNearbySubDevice("901", "901000000000000000000042", 1);
		add.findViewById(R.id.tv_tv).performClick();
		search = next(add, SerchChaZuoActivity.class);
		settle();
		assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.search_connecting).getVisibility());
		search.findViewById(R.id.btn_continue).performClick();
		assertTrue(search.isFinishing());

		home = backHome();
		ListView list = (ListView) home.findViewById(R.id.first_list);
		// The found socket is listed under the air-conditioner name.
		assertTrue(position(list, home.getString(R.string.air_conditioner)) >= 0);
	}

	@Test
	public void aBoxAddressThatFailsTheCheckDoesNotCrashTheTrial() throws Exception {
		// The box callback is given an address that the check rejects.
		com.dorsario.lock.AppApplication.getInstance().setTelecontrolCallback(
				new com.dorsario.telecontrol.model.DeviceInfo("客厅", "20:15:03:11:22:3a"));
		// connectedDevice is static and outlives earlier tests in the same JVM, so it is cleared
		// to force the address check.
		ShiYongYkqActivity.connectedDevice = null;
		// Supplies the TV name list that the trial would otherwise get from the brand screen.
		Tv_Type_Activity.tvNames = java.util.Arrays.asList("101");
		ActivityController<ShiYongYkqActivity> trial = Robolectric.buildActivity(ShiYongYkqActivity.class).setup();
		// The rejected address gives the noaddress toast during setup; pressing start then gives
		// the wrong-message toast instead of sending.
		assertEquals(app.getString(R.string.noaddress), ShadowToast.getTextOfLatestToast());
		trial.get().findViewById(R.id.shiyong_start).performClick();
		settle();
		assertEquals(app.getString(R.string.str_bluetooth_msg_wrong), ShadowToast.getTextOfLatestToast());
		trial.pause().stop().destroy();
	}

	@Test
	public void aBoxAddressThatFailsTheCheckDoesNotCrashATvKey() throws Exception {
		com.dorsario.lock.AppApplication.getInstance().setTelecontrolCallback(
				new com.dorsario.telecontrol.model.DeviceInfo("客厅", "20:15:03:11:22:3a"));
		// Cleared for the same reason as the trial's static device.
		YkqActivity.connectedDevice = null;
		Intent intent = new Intent(app, YkqActivity.class).putExtra("ykq_name", "101长虹").putExtra("code_key", "101长虹");
		YkqActivity tv = Robolectric.buildActivity(YkqActivity.class, intent).setup().get();
		tv.findViewById(R.id.power_icon).performClick();
		settle();
		assertEquals(app.getString(R.string.str_bluetooth_msg_wrong), ShadowToast.getTextOfLatestToast());
	}

	// A user names a new phone plug: it is stored as a phone plug (type 12), not as an air-conditioner plug.
	@Test
	public void aNamedPhonePlugIsStoredAsAPhonePlug() throws Exception {
		bindBox();
		// The "what" extra of 1 makes the name screen save a phone plug, checked below as type
		// "12".
		AdNameActivity name = Robolectric.buildActivity(AdNameActivity.class,
				new Intent(app, AdNameActivity.class).putExtra("what", 1)).setup().get();
		((EditText) name.findViewById(R.id.name_input)).setText("床头充电");
		name.findViewById(R.id.btn_right).performClick();
		List<RemoteInfo> saved = new BoxRepository(app).findRemotes(MAC, "床头充电");
		assertEquals(1, saved.size());
		assertEquals("12", saved.get(0).getType());
	}

	@Test
	public void holdingVolumeMinusRepeatsIt() throws Exception {
		bindBox();
		Intent intent = new Intent(app, YkqActivity.class).putExtra("ykq_name", "101长虹").putExtra("code_key", "101长虹");
		YkqActivity tv = Robolectric.buildActivity(YkqActivity.class, intent).setup().get();
		settle();
		View minus = tv.findViewById(R.id.volume_minus_icon);
		// The key is held for 1.5 s of real time, then the touch is cancelled rather than
		// released; the last frame must be volume minus, key 3.
		minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1500);
		settle();
		minus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertEquals(send(nec(0x40, 3)), lastFrame());
	}
}
