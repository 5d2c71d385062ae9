/*
 * Checks that remote screens turn key taps into box traffic. saveRemote stores a RemoteInfo for
 * the bound box and writes back its row id. Each screen is built from the intent its start method
 * fired or, for the two-key remote, from an intent naming the saved remote. Player keys are
 * checked as channel states on box, and the two-key remote as the last frame box received.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.content.Intent;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.RemoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Using a remote: the player's keys go to its sub-device, a learned two-key remote sends its IR codes. */
@RunWith(RobolectricTestRunner.class)
public class RemoteUseTest extends BoxTest {
	private static final String PLAYER = "012345678912012345678912";

	/**
	 * The id returned by insertRemote is cast to int and set on the remote, so screens given this
	 * object carry its stored row.
	 */
	private RemoteInfo saveRemote(String name, String type, String left, String right) {
		RemoteInfo remote = new RemoteInfo();
		remote.setBoxMac(MAC);
		remote.setName(name);
		remote.setType(type);
		remote.setLeftCode(left);
		remote.setRightCode(right);
		remote.setId((int) new BoxRepository(app).insertRemote(remote));
		return remote;
	}

	@Test
	public void playerKeysSwitchItsSubDevice() throws Exception {
		bindBox();
		box.addSubDevice("000", PLAYER, 9);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		PlayerActivity.start(from, "player", "播放器", saveRemote("播放器", "0", null, null));
		// Built from the intent that start fired, so the screen gets the extras start put.
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		settle();
		player.findViewById(R.id.player_number_5).performClick();
		settle();
		assertEquals(1, box.getChannelState(PLAYER, 5));
		// Only channel 5 changes; channel 4 stays 0.
		assertEquals(0, box.getChannelState(PLAYER, 4));
	}

	@Test
	public void aPlayerTheBoxDoesNotKnowIsRefused() throws Exception {
		bindBox();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The player is never added to box here, and the title passed is null.
		PlayerActivity.start(from, "player", null, saveRemote("播放器", "0", null, null));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		settle();
		player.findViewById(R.id.player_number_1).performClick();
		settle();
		assertEquals(player.getString(R.string.str_bluetooth_msg_wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoKeyRemoteSendsItsLearnedCodes() throws Exception {
		bindBox();
		saveRemote("台灯", "13", "a1b2c3", "");
		Intent intent = new Intent(app, AcYkqActivity.class).putExtra("ykq_name", "台灯");
		AcYkqActivity ykq = Robolectric.buildActivity(AcYkqActivity.class, intent).setup().get();
		settle();
		ykq.findViewById(R.id.button).performClick();
		settle();
		List<String> frames = box.getReceived();
		// The learned left code a1b2c3 appears upper-cased right after @S at the start of the last
		// frame.
		assertTrue(frames.get(frames.size() - 1).startsWith("@SA1B2C3"));
		ykq.findViewById(R.id.button_right).performClick();
		// The right code is empty, so the right key shows the select_key toast.
		assertEquals(ykq.getString(R.string.select_key), ShadowToast.getTextOfLatestToast());
	}
}
