/*
 * A lazily created, process-wide wrapper over the Doraemon audio artifact for play, pause, resume
 * and stop by path, plus transient audio focus on the music stream. requestFocus and abandonFocus
 * both use the same listener instance, so the release matches the earlier request.
 */
package com.dorsario.lock.util;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;

/**
 * 语音播放（Doraemon "AUDIO" artifact）和音频焦点，进程内一个。录音开始前 requestFocus 让别的
 * 声音停下，录完 abandonFocus 还回去。
 */
public class AudioPlayerManager {

	private static AudioPlayerManager instance;

	private final AudioMagician audioMagician;
	private final AudioManager audioManager;
	/**
	 * Focus changes are ignored: losing focus to another app neither pauses nor stops playback
	 * here.
	 */
	private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	/**
	 * Reads the artifact and the context from Doraemon on the first getInstance, so Doraemon must
	 * be set up before then.
	 */
	private AudioPlayerManager() {
		audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
		audioManager = (AudioManager) Doraemon.getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized AudioPlayerManager getInstance() {
		if (instance == null) {
			instance = new AudioPlayerManager();
		}
		return instance;
	}

	public boolean requestFocus() {
		// True only when the system grants transient focus; any other result returns false.
		return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public void abandonFocus() {
		audioManager.abandonAudioFocus(focusListener);
	}

	public void play(String path, OnPlayListener listener) {
		audioMagician.play(path, listener);
	}

	public void pause(String path) {
		audioMagician.pause(path);
	}

	public void resume(String path) {
		audioMagician.resume(path);
	}

	public void stop() {
		audioMagician.stop();
	}

	public boolean isPlaying() {
		return audioMagician.isPlaying();
	}

	public boolean hasStarted() {
		return audioMagician.hasStarted();
	}
}
