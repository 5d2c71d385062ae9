/*
 * Exercises RecordManager and AudioPlayerManager by advancing the main looper's clock instead of
 * waiting in real time. The first test records once with the default listener and expects the
 * too-short toast. It then installs a listener that logs start, per-second ticks and completion,
 * and records for 2.5 s. Next it plays the file back with a pause and a resume, logging every
 * player callback to compare against one expected sequence. The second test reads the AUDIO
 * artifact's private MediaRecorder by reflection to check its sampling rate.
 */
package com.dorsario.lock.message.record;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.util.AudioPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A voice note: recorded through RecordManager (the "AUDIO" artifact), then played back. */
@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest extends AppTest {

	/**
	 * Event log filled by both listeners; cleared between the recording half and the playback
	 * half.
	 */
	private final List<String> seen = new ArrayList<String>();
	private String recordedPath;
	private long recordedDuration;

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void recordsAVoiceNoteAndPlaysItBack() throws Exception {
		RecordManager recorder = RecordManager.getInstance();

		// a press shorter than a second: the default callback says the note is too short
		recorder.startRecord();
		// 400 ms of looper time, under the one-second minimum, so stopRecord reports the note as
		// too short.
		idle(400);
		recorder.stopRecord();
		TextView tip = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
		assertEquals("录音时间太短", tip.getText().toString());

		recorder.setRecordListener(new OnRecordListener() {
			@Override
			public void onRecordStart(String pcmPath) {
				seen.add("start");
			}

			@Override
			public void onRecordCompleted(String pcmPath, List<Integer> sampleList, long playDuration) {
				recordedPath = pcmPath;
				recordedDuration = playDuration;
			}

			@Override
			public void notifySampleResult(long recordMillis, List<Integer> sampleList) {
				// the message screen counts down when a callback lands in a second's first 100 ms
				String tick = "tick " + recordMillis / 1000;
				// A tick is logged once per second, for the first callback that lands in that
				// second's first 100 ms; 2500 ms of recording yields ticks 0, 1 and 2.
				if (recordMillis % 1000 < 100 && !seen.contains(tick)) seen.add(tick);
				// Every callback's sample list holds at most three values.
				assertTrue(sampleList.size() <= 3);
			}

			@Override
			public void onRecordErrorListener(int errorCode, String errorInfo) {
				seen.add("error");
			}
		});
		recorder.startRecord();
		idle(2500);
		recorder.stopRecord();
		assertEquals("[start, tick 0, tick 1, tick 2]", seen.toString());
		// The reported duration equals the looper time advanced between start and stop, 2500 ms.
		assertEquals(2500, recordedDuration);
		assertEquals(app.getExternalFilesDir("audio"), new File(recordedPath).getParentFile());

		// play it back: start, progress, pause, resume, end
		seen.clear();
		// Robolectric's player needs media info registered for the path: a 2500 ms duration to
		// match the recording and a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recordedPath), new ShadowMediaPlayer.MediaInfo(2500, 0));
		AudioPlayerManager player = AudioPlayerManager.getInstance();
		player.play(recordedPath, new OnPlayListener() {
			@Override
			public void onRequestStart(String path) {
				seen.add("request");
			}

			@Override
			public void onPlayStateListener(String path, int state) {
				seen.add("state " + state);
			}

			@Override
			public void onRequestFinsh(String path, int state) {
				seen.add("finish " + state);
			}

			@Override
			public void onPlayErrorListener(String path, int code, String message) {
				seen.add("error");
			}

			@Override
			public void onProgressListener(String path, int playTime, int duration) {
				if (playTime == 1000) seen.add("at 1000 of " + duration);
			}
		});
		assertTrue(player.isPlaying());
		// After one second of play, progress reports 1000 of 2500; pause and resume each add a
		// state callback.
		idle(1000);
		player.pause(recordedPath);
		assertFalse(player.isPlaying());
		assertTrue(player.hasStarted());
		idle(1000);
		player.resume(recordedPath);
		// Of the final 2000 ms, 1500 are enough to reach the end of the 2500 ms file, so the
		// finish callback arrives within this idle.
		idle(2000);
		// hasStarted stays true while paused and turns false once playback has finished.
		assertFalse(player.hasStarted());
		assertEquals("[request, state 1, at 1000 of 2500, state 3, state 5, state 2, finish 2]", seen.toString());
	}

	@Test
	public void recordsAtTheEightKilohertzRateOfAmrNarrowband() throws Exception {
		RecordManager recorder = RecordManager.getInstance();
		recorder.startRecord();
		// The AUDIO artifact is fetched after startRecord, so its mRecorder field holds the
		// recorder of the running note.
		Object audio = com.alibaba.doraemon.Doraemon.getArtifact("AUDIO");
		java.lang.reflect.Field field = audio.getClass().getDeclaredField("mRecorder");
		field.setAccessible(true);
		android.media.MediaRecorder media = (android.media.MediaRecorder) field.get(audio);
		// 8000 Hz is the narrowband AMR sampling rate that the test name refers to.
		assertEquals(8000, shadowOf(media).getAudioSamplingRate());
		idle(1500);
		recorder.stopRecord();
	}
}
