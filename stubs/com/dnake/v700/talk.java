/*
 * Stand-in for the Dnake v700 video intercom SDK (com.dnake.v700.talk), whose native SIP/video
 * stack is a device's and is not served anywhere. It keeps the static call state the app reads
 * and writes, records what the app asks of it, and lets a door station be played: ring() and
 * hangUp() deliver the stack's URL callbacks to the app's dmsg_event.event(url, body), as the
 * native library does. No audio or video flows: atx swallows the microphone, arx gives silence,
 * getCurrentFrame a blank frame.
 */
package com.dnake.v700;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class talk {
	// Call states (mStatus)
	public static final int sIdle = 0;
	public static final int sRinging = 1;
	public static final int sRingback = 2;
	public static final int sTalking = 3;

	public static int mStatus = sIdle;
	public static String mSipHost = null;
	/** 0: a door station calls in; 1: the app's own call rings back. */
	public static int talk_mode = 0;
	public static int drawCount = 0;
	public static int sipResult = 0;
	public static QueryResult queryResult = null;

	/** What the app asked the stack, in order ("/talk/start", "init", "stop", "exit"...). */
	public static final List<String> requests = new ArrayList<String>();
	public static SurfaceView surfaceView = null;
	public static int[] rect = new int[4];
	public static boolean inited = false;
	public static long micBytes = 0;

	public static class QueryResult {
		public Sip sip = new Sip();
		public D600 d600 = new D600();

		public static class Sip {
			public String url;
			public int mode;
		}

		public static class D600 {
			public String name;
			public String ip;
		}
	}

	public static void init() {
		inited = true;
		requests.add("init");
	}

	public static void exit() {
		inited = false;
		requests.add("exit");
	}

	/** Ends the current call. */
	public static void stop() {
		mStatus = sIdle;
		requests.add("stop");
	}

	public static void request(String url, String body) {
		requests.add(url);
		if ("/talk/start".equals(url)) {
			mStatus = sTalking;
		}
	}

	public static void setRect(int x, int y, int w, int h) {
		rect = new int[] { x, y, w, h };
	}

	public static void setSurfaceView(SurfaceView view) {
		surfaceView = view;
	}

	public static void stopSurfaceView() {
		surfaceView = null;
	}

	public static Bitmap getCurrentFrame() {
		int w = rect[2] > 0 ? rect[2] : 352;
		int h = rect[3] > 0 ? rect[3] : 240;
		return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	}

	/** Microphone samples going to the door station. */
	public static void atx(short[] data, int length) {
		micBytes += length;
	}

	/** Samples from the door station: silence, one buffer at a time. */
	public static int arx(short[] data, int length) {
		for (int i = 0; i < length && i < data.length; i++)
			data[i] = 0;
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return length;
	}

	/** A door station with this SIP host (its MAC without colons) calls from address ip. */
	public static String ring(String host, String ip) {
		return event("/ui/talk/start", "<params><host>" + host + "</host><ip>" + ip + "</ip></params>");
	}

	/** The door station starts sending its picture and sound. */
	public static String play(String ip) {
		return event("/ui/talk/play", "<params><ip>" + ip + "</ip></params>");
	}

	/** The door station hangs up. */
	public static String hangUp(String ip) {
		return event("/ui/talk/stop", "<params><ip>" + ip + "</ip></params>");
	}

	/** Calls the app's callback class the native library calls. */
	public static String event(String url, String body) {
		try {
			Class<?> c = Class.forName("com.dorsario.lock.talk.v700.dmsg_event");
			Method m = c.getMethod("event", String.class, String.class);
			return (String) m.invoke(null, url, body);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Back to the state of a fresh process. */
	public static void reset() {
		mStatus = sIdle;
		mSipHost = null;
		talk_mode = 0;
		drawCount = 0;
		sipResult = 0;
		queryResult = null;
		requests.clear();
		surfaceView = null;
		inited = false;
		micBytes = 0;
	}
}
