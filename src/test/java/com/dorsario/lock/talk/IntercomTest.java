/*
 * Runs the intercom flow against the v700 talk and audio classes. SmarthomeService initialises
 * talk, and a ring from the server's address opens CallInActivity. Answering logs the call and
 * starts the talk, the unlock button makes the server record a remote open for the station, and a
 * hang-up closes the screen. The talk state and CallInActivity's static intent are shared across
 * tests, so freshCall resets them before and after each one. A third test checks that the outgoing
 * door scene, with only a house key, opens nothing.
 */
package com.dorsario.lock.talk;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.dnake.v700.talk;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.db.dao.DBCallMessage;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.talk.v700.audio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intercom: a door station calls through the stand-in SDK, the service opens the call screen, the user answers and opens the door. */
@RunWith(RobolectricTestRunner.class)
public class IntercomTest extends LoggedInTest {
	/**
	 * The door station's MAC without separators. It is the ringing address and the input of the
	 * key's cipher, and the remote open must carry it.
	 */
	static final String STATION = "001B35000009";

	/**
	 * Runs both before and after each test: it stops audio, resets talk's static state and clears
	 * the intent CallInActivity keeps, so no call carries over.
	 */
	@Before
	@After
	public void freshCall() throws Exception {
		audio.stop();
		talk.reset();
		CallInActivity.intent = null;
	}

	/** The text of the app's own toast (TipUtils shows a custom view). */
	private static String latestTip() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void aDoorStationCallsIsAnsweredAndOpened() throws Exception {
		// the door station's key (type 97) on the user's house, stored by the app's sync at the login
		bindKey("13800138011", "阳光花园", 97, cipher(STATION));
		logInAndSync("13800138011");
		Robolectric.buildService(SmarthomeService.class).create();
		// talk starts up off the test thread; this waits at most 40 times 50 ms, about two
		// seconds, for it to report inited.
		for (int i = 0; i < 40 && !talk.inited; i++) {
			Thread.sleep(50);
		}
		settle();
		Application application = (Application) app;
		shadowOf(application).grantPermissions("android.permission.RECORD_AUDIO");

		// a call from an address that is not the server's is ignored
		talk.ring(STATION, "10.9.9.9");
		settle();
		assertNull(shadowOf(application).getNextStartedActivity());

		talk.ring(STATION, "127.0.0.1");
		settle();
		Intent shown = shadowOf(application).getNextStartedActivity();
		assertEquals(CallInActivity.class.getName(), shown.getComponent().getClassName());
		// The ring alone moves talk to ringing; the answer click below moves it on to talking.
		assertEquals(talk.sRinging, talk.mStatus);

		// The intent the service started is replayed into a built activity, since started
		// activities are only recorded.
		CallInActivity screen = Robolectric.buildActivity(CallInActivity.class, shown).setup().get();
		settle();
		assertEquals("阳光花园1栋", ((TextView) screen.findViewById(R.id.cate_info)).getText().toString());
		TextView answerText = (TextView) screen.findViewById(R.id.talk_answer_text);
		assertEquals(app.getString(R.string.talk_answer), answerText.getText().toString());

		screen.findViewById(R.id.talk_answer).performClick();
		// The single answer click sends /talk/start, switches the status, relabels the button to
		// capture and writes one call record with status 1.
		assertTrue(talk.requests.contains("/talk/start"));
		assertEquals(talk.sTalking, talk.mStatus);
		assertEquals(app.getString(R.string.talk_capture), answerText.getText().toString());
		List<DBCallMessage> log = DatabaseManager.getInstance(app).getCallMessageDao().loadAll();
		assertEquals(1, log.size());
		assertEquals(1, log.get(0).getStatus());

		screen.findViewById(R.id.talk_unlock).performClick();
		settle();
		assertEquals(app.getString(R.string.open_success), latestTip());
		// The unlock reaches the server, whose first RemoteOpens row holds the station's MAC.
		assertEquals(STATION, api.getStore().table("RemoteOpens").get(0).get("MacAddress").getAsString());

		// the door station hangs up: the screen closes
		talk.hangUp("127.0.0.1");
		settle();
		assertTrue(screen.isFinishing());
		assertTrue(talk.requests.contains("stop"));
		// Finishing the screen clears the static intent, the same field freshCall clears.
		assertNull(CallInActivity.intent);
	}

	@Test
	public void anAnsweredCallIsLoggedWithTheVillageName() throws Exception {
		bindKey("13800138013", "阳光花园", 97, cipher(STATION));
		logInAndSync("13800138013");
		// Kept in a variable so that the finally block can destroy the service.
		org.robolectric.android.controller.ServiceController<SmarthomeService> service = Robolectric.buildService(SmarthomeService.class).create();
		try {
			for (int i = 0; i < 40 && !talk.inited; i++) {
				Thread.sleep(50);
			}
			settle();
			Application application = (Application) app;
			shadowOf(application).grantPermissions("android.permission.RECORD_AUDIO");

			talk.ring(STATION, "127.0.0.1");
			settle();
			Intent shown = shadowOf(application).getNextStartedActivity();
			CallInActivity screen = Robolectric.buildActivity(CallInActivity.class, shown).setup().get();
			settle();
			screen.findViewById(R.id.talk_answer).performClick();
			List<DBCallMessage> log = DatabaseManager.getInstance(app).getCallMessageDao().loadAll();
			assertEquals(1, log.size());
			// The call record carries the name of the village whose key matched the ringing
			// station.
			assertEquals("阳光花园", log.get(0).getVillageName());

			talk.hangUp("127.0.0.1");
			settle();
			assertTrue(screen.isFinishing());
		} finally {
			// its listener would answer the next test's call
			service.destroy();
		}
	}

	@Test
	public void theDoorSceneWithoutAStationKeyOpensNothing() throws Exception {
		// a house key (not a door station's) in the chosen village
		bindHouse("13800138012", "阳光花园");
		logInAndSync("13800138012");
		// The scene reads the chosen village from preferences, so that is set to the synced
		// village's id, taken from the server's Villages table.
		AppPreferences.setChosenVillageId(app, api.getStore().first("Villages", "Name", "阳光花园").get("Id").getAsString());
		CallOutActivity scene = Robolectric.buildActivity(CallOutActivity.class).setup().get();
		settle();
		scene.findViewById(R.id.talk_unlock).performClick();
		// With no door-station key in the chosen village, unlock shows the failure tip and the
		// server gets no RemoteOpens row.
		assertEquals(app.getString(R.string.lock_failure), latestTip());
		assertTrue(api.getStore().table("RemoteOpens").isEmpty());
		// The close button finishes the scene.
		scene.findViewById(R.id.talk_close).performClick();
		assertTrue(scene.isFinishing());
	}
}
