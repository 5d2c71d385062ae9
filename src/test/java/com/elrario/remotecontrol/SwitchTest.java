/*
 * Opens the wall-switch screen for a remote stored under the box MAC, and checks each channel tap
 * against box's channel state and the label colour. Renaming goes through a dialog that refuses
 * blank input and writes the new name to the title and the repository. A screen-off broadcast then
 * leaves the app with no telecontrol. One test builds the screen with no intent at all, and one
 * opens it for a switch the box never got.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Three-channel wall switch: each channel toggles on the box, and the switch can be renamed. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTest extends BoxTest {
	private static final String SWITCH = "301000000000000000000003";

	/**
	 * Stores the switch with its row id, starts the screen through launch with a null first
	 * argument, and builds it from the intent launch fired.
	 */
	private KaiGuanActivity open(String mark) {
		RemoteInfo remote = new RemoteInfo();
		remote.setBoxMac(MAC);
		remote.setMac(mark);
		remote.setName("客厅开关");
		remote.setType("0");
		remote.setId((int) new BoxRepository(app).insertRemote(remote));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		KaiGuanActivity.launch(from, null, remote.getName(), remote);
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(KaiGuanActivity.class, next).setup().get();
	}

	@Test
	public void switchChannelsOnAndOffAndRename() throws Exception {
		bindBox();
		box.addSubDevice("301", SWITCH, 3);
		KaiGuanActivity sw = open(SWITCH);
		settle();
		TextView second = (TextView) sw.findViewById(R.id.text2);
		sw.findViewById(R.id.layout2).performClick();
		settle();
		assertEquals(1, box.getChannelState(SWITCH, 2));
		assertEquals(0, box.getChannelState(SWITCH, 1));
		// An on channel draws its label auto_white and an off one sky_blue. The first tap turns
		// channel 2 on and leaves channel 1 at 0, and the second tap turns channel 2 off.
		assertEquals(sw.getResources().getColor(R.color.auto_white), second.getCurrentTextColor());
		sw.findViewById(R.id.layout2).performClick();
		settle();
		assertEquals(0, box.getChannelState(SWITCH, 2));
		assertEquals(sw.getResources().getColor(R.color.sky_blue), second.getCurrentTextColor());

		sw.findViewById(R.id.btn_right_menu).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// OK with the dialog's input still blank shows the edit toast and keeps the old name.
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals(sw.getString(R.string.edit), ShadowToast.getTextOfLatestToast());
		sw.findViewById(R.id.btn_right_menu).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_input)).setText("走廊灯");
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals("走廊灯", ((TextView) sw.findViewById(R.id.title)).getText().toString());
		// The new name shows in the title and is written to the switch's row, found by box MAC and
		// mark.
		assertEquals("走廊灯", new BoxRepository(app).queryRemotesByMark(MAC, SWITCH).get(0).getName());

		// the screen going off drops the box's connection (ScreenLockReceiver, registered at start)
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		settle();
		org.junit.Assert.assertNull(com.dorsario.lock.AppApplication.getInstance().getTelecontrol());
	}

	@Test
	@Config(instrumentedPackages = "com.elrario.remotecontrol.fresh")
	public void aSwitchScreenTheSystemRecreatesWithoutItsRemoteCloses() {
		// a sandbox of its own (the config differs): a new process, in which launch() never ran;
		// only onCreate: Android runs no onStart/onResume for a screen that finishes there
		KaiGuanActivity sw = Robolectric.buildActivity(KaiGuanActivity.class).create().get();
		// Built with no intent, the screen finishes in onCreate.
		assertTrue(sw.isFinishing());
	}

	@Test
	public void aSwitchTheBoxDoesNotKnowIsRefused() throws Exception {
		bindBox();
		// No addSubDevice here, so the channel 1 tap shows error.
		KaiGuanActivity sw = open(SWITCH);
		settle();
		sw.findViewById(R.id.layout1).performClick();
		settle();
		assertEquals(sw.getString(R.string.error), ShadowToast.getTextOfLatestToast());
	}
}
