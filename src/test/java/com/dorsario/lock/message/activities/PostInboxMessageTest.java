package com.dorsario.lock.message.activities;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.message.widget.CircleSelectedImageView;
import com.dorsario.lock.message.widget.SimpleHorizontalListview;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message screen: pick a key, record a voice note, play it back, send it to a phone. */
@RunWith(RobolectricTestRunner.class)
public class PostInboxMessageTest extends LoggedInTest {

	@Before
	public void pauseAnimations() {
		// animation frames run as the clock moves, not all at once (the record button's wave repeats)
		ShadowChoreographer.setPaused(true);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Lets the requests answer. With the frames paused, a drawn view's barrier holds back the
	 * answers posted to the main thread until the clock moves, so the clock moves here too.
	 */
	private static void answer() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			idle(20);
			Thread.sleep(50);
		}
	}

	/** Holds the record button for the given time. */
	private static void hold(View button, long millis) {
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle(millis);
		button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		idle(300);
	}

	private static String latestTip() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void recordsPlaysAndSendsAVoiceNote() throws Exception {
		// an entrance key (type 97) on the user's house, which the app's sync stores at the login
		JsonObject door = bindKey("13900001111", "阳光花园", 97, null);
		door.addProperty("Alias", "单元门");
		logInAndSync("13900001111");

		PostInboxMessageActivity1 activity = Robolectric.buildActivity(PostInboxMessageActivity1.class).setup().get();
		answer();
		SimpleHorizontalListview keys = activity.findViewById(R.id.shlv_key_list);
		assertEquals(1, keys.getItemCount());
		assertEquals("单元门", ((CircleSelectedImageView) keys.getItemView(0)).getTextView().getText().toString());

		// a press under a second: too short, nothing to send
		View record = activity.findViewById(R.id.iv_start_record);
		View send = activity.findViewById(R.id.iv_send_record);
		hold(record, 400);
		assertEquals("录音时间太短", latestTip());
		assertEquals(View.GONE, send.getVisibility());

		hold(record, 2500);
		java.lang.reflect.Field recordPath = PostInboxMessageActivity1.class.getDeclaredField("recordPath");
		recordPath.setAccessible(true);
		File note = new File((String) recordPath.get(activity));
		assertEquals(app.getExternalFilesDir("audio"), note.getParentFile());
		// Robolectric's MediaRecorder writes nothing: the note gets the bytes a microphone would have given
		java.nio.file.Files.write(note.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		assertEquals(View.VISIBLE, send.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_message_key_contact).getVisibility());

		// play it back
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getPath()), new ShadowMediaPlayer.MediaInfo(2500, 0));
		View play = activity.findViewById(R.id.iv_play_pause);
		play.performClick();
		assertTrue(play.isSelected());
		idle(3000);
		assertFalse(play.isSelected());
		assertEquals("2s", ((TextView) activity.findViewById(R.id.tv_record_duration)).getText().toString());

		// to a phone on the chosen key
		keys.getItemView(0).performClick();
		answer();
		((EditText) activity.findViewById(R.id.csiv_receiver_edit)).setText("13900001111");
		send.performClick();
		answer();
		assertEquals("留言已发送", latestTip());
		assertTrue(activity.isFinishing());

		List<JsonObject> sent = api.getStore().table("LeaveMessages");
		assertEquals(1, sent.size());
		assertEquals(door.get("Id").getAsString(), sent.get(0).get("LockCode").getAsString());
		assertEquals("2", sent.get(0).get("MessageType").getAsString());
		assertEquals("{\"duration\":2}", sent.get(0).get("Metadata").getAsString());
		JsonObject file = api.getStore().first("MessageFiles", "Key", sent.get(0).get("FileKey").getAsString());
		assertEquals(note.length(), file.get("Size").getAsLong());

		List<DBMessage> kept = DatabaseManager.getInstance(app).getMessageDao().loadAll();
		assertEquals(1, kept.size());
		assertEquals(2, kept.get(0).getMessageType());
		assertEquals(sent.get(0).get("Id").getAsString(), kept.get(0).getMessageId());
		assertEquals(note.toURI().toString().replace("file:/", "file:///"), kept.get(0).getFileUrl());
	}

	@Test
	public void aSentVoiceNoteKeepsItsFileAfterTheScreenCloses() throws Exception {
		JsonObject door = bindKey("13900002222", "阳光花园", 97, null);
		door.addProperty("Alias", "单元门");
		logInAndSync("13900002222");

		ActivityController<PostInboxMessageActivity1> controller = Robolectric.buildActivity(PostInboxMessageActivity1.class).setup();
		PostInboxMessageActivity1 activity = controller.get();
		answer();
		SimpleHorizontalListview keys = activity.findViewById(R.id.shlv_key_list);
		hold(activity.findViewById(R.id.iv_start_record), 2500);
		java.lang.reflect.Field recordPath = PostInboxMessageActivity1.class.getDeclaredField("recordPath");
		recordPath.setAccessible(true);
		File note = new File((String) recordPath.get(activity));
		java.nio.file.Files.write(note.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });

		keys.getItemView(0).performClick();
		answer();
		((EditText) activity.findViewById(R.id.csiv_receiver_edit)).setText("13900002222");
		activity.findViewById(R.id.iv_send_record).performClick();
		answer();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();

		// the saved message plays from the local file, so the file outlives the screen
		List<DBMessage> kept = DatabaseManager.getInstance(app).getMessageDao().loadAll();
		assertEquals(1, kept.size());
		assertEquals(note.toURI().toString().replace("file:/", "file:///"), kept.get(0).getFileUrl());
		assertTrue(note.exists());
	}
}
