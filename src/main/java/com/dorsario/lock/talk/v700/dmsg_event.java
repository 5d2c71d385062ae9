/*
 * Dispatches messages from the talk layer by URL. setup_event builds a list of anonymous
 * dmsg_event subclasses. event returns the process result of the first entry whose url equals the
 * given one, or null when none matches or setup_event has not run. Handlers parse the XML body
 * with dxml, update static talk fields and AppContextHelper flags, post TalkEvent notices on the
 * EventBus, and reply with an ack whose resultCode is 200. The call-start handler also writes the
 * raw body to a file on external storage in the background.
 */
package com.dorsario.lock.talk.v700;

import android.content.Context;

import com.dnake.v700.talk;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.baselib.task.RxTask;
import com.dorsario.baselib.task.BkgTask;
import com.dorsario.baselib.task.RxSchedulers;
import com.dorsario.baselib.format.FileUtils;
import com.dorsario.baselib.format.StoragePaths;
import com.dorsario.baselib.format.StorageUtils;
import com.dorsario.lock.talk.TalkEvent;
import com.dorsario.lock.talk.util.AppContextHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import rx.Observable;

public class dmsg_event {
	private static Logger log = Logger.getLogger("dmsg_event");
	public String url;
	/**
	 * Null until setup_event runs; each later run replaces the whole list.
	 */
	private static List<dmsg_event> event_list = null;
	private static final String SIP_LOG_FILENAME = "sip_log.txt";

	public static void init(Context contex) {}
	
	public dmsg_event(String url) {
		this.url = url;
	}
	
	/**
	 * The base handler just answers "ok"; every registered entry overrides it.
	 */
	public String process(String body) {
		return "ok";
	}
	
	/**
	 * Parses desc into a dxml tree, sets /params/resultCode to error, and returns the tree as
	 * text.
	 */
	public static String dmsg_ack(int error, String desc) {
		dxml t = new dxml();
		t.parse(desc);
		t.setInt("/params/resultCode", error);
		return t.toString();
	}
	
	/**
	 * Shares the class lock with setup_event, so a lookup never sees a half-built list. process
	 * also runs under this lock, so a slow handler such as the 100 ms stop handler delays every
	 * other event call.
	 */
	public static synchronized String event(String url, String body) {
		if (event_list != null) {
			LinkedList<dmsg_event> sCallbacks = new LinkedList<dmsg_event>(event_list);
			for (dmsg_event cb : sCallbacks) {
				if (cb!= null) {
					if (url.equals(cb.url)) {
						return cb.process(body);
					}
				}
			}	
		}
		return null;
	}
	
	/**
	 * Calling this again discards the previous handlers and registers the same set anew.
	 */
	public static synchronized void setup_event() {
		event_list = new LinkedList<dmsg_event>();
	
		dmsg_event e = new dmsg_event("/ui/talk/start") {
			public String process(String body) {
				dxml t = new dxml();
				t.parse(body);
				// The host goes into talk.mSipHost, while the /params/ip value is passed on as the
				// room of the SHOW event.
				String ip = t.getText("/params/host");
				String room = t.getText("/params/ip");
				
				talk.mSipHost = ip;
				talk.drawCount = 0;
				AppContextHelper.isVideoCalling = true;
				// Mode 0 marks a call started by this message; the ringing handler sets mode 1.
				talk.talk_mode = 0;
				EventBus.getInstance().post(new TalkEvent(TalkEvent.TalkStatus.SHOW, room));
				// The body is logged on a background scheduler, so file writes do not delay the
				// ack.
				saveSipLog(body);
				return dmsg_ack(200, null);
			}
		};
		event_list.add(e);
		
		e = new dmsg_event("/ui/talk/stop") {
			public String process(String body) {
				dxml t = new dxml();
				t.parse(body);
				String room = t.getText("/params/ip");
				AppContextHelper.isVideoCalling = false;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				EventBus.getInstance().post(new TalkEvent(TalkEvent.TalkStatus.STOP, room));
				return dmsg_ack(200, null);
			}
		};
		event_list.add(e);
		
		e = new dmsg_event("/ui/talk/play") {
			public String process(String body) {
				dxml t = new dxml();
				t.parse(body);
				String room = t.getText("/params/ip");
				
				EventBus.getInstance().post(new TalkEvent(TalkEvent.TalkStatus.PLAY, room));
				return dmsg_ack(200, null);
			}
		};
		event_list.add(e);
		
		e = new dmsg_event("/ui/sip/register"){
			public String process(String body) {
				dxml t = new dxml();
				t.parse(body);			
				// A missing register value defaults to 0 and counts as failure; any nonzero value
				// counts as success.
				int code = t.getInt("/params/register", 0);

				if (code == 0) {
					AppContextHelper.setSipState(false);
					EventBus.getInstance().post(new TalkEvent(TalkEvent.TalkStatus.REGISTER_FAIL));
				}else {
					AppContextHelper.setSipState(true);
					EventBus.getInstance().post(new TalkEvent(TalkEvent.TalkStatus.REGISTER_SUCC));
				}
				return dmsg_ack(200, null);
			}
		};
		event_list.add(e);

		e = new dmsg_event("/ui/sip/result"){
			public String process(String body) {
				dxml t = new dxml();
				t.parse(body);
				int mode = t.getInt("/params/result", 0);
				talk.sipResult = mode;
				return dmsg_ack(200, null);
			}
		};
		event_list.add(e);

		e = new dmsg_event("/ui/sip/query"){
			public String process(String body) {
				dxml t = new dxml();
				t.parse(body);
				// Only the first reply fills queryResult.sip. Later replies leave it unchanged
				// until url is set back to null.
				if (talk.queryResult.sip.url == null) {
					talk.queryResult.sip.url = new String(t.getText("/params/url"));
					talk.queryResult.sip.mode = t.getInt("/params/mode", 0);
				}
				log.info("/ui/sip/query " + talk.queryResult.sip.url);
				return dmsg_ack(200, null);
			}
		};
		event_list.add(e);

		e = new dmsg_event("/ui/device/query"){
			public String process(String body) {
				dxml t = new dxml();
				t.parse(body);
				// Same first-reply-wins rule, keyed on the device name.
				if (talk.queryResult.d600.name == null) {
					talk.queryResult.d600.name = new String(t.getText("/params/name"));
					talk.queryResult.d600.ip = new String(t.getText("/params/ip"));
				}
				return dmsg_ack(200, null);
			}
		};
		event_list.add(e);

		e = new dmsg_event("/ui/sip/ringing") {
			public String process(String body) {
				// Marks a call as active and posts SHOW without a room, with talk_mode 1.
				AppContextHelper.isVideoCalling = true;
				talk.talk_mode = 1;
				EventBus.getInstance().post(new TalkEvent(TalkEvent.TalkStatus.SHOW));
				return dmsg_ack(200, null);
			}
		};
		event_list.add(e);

		e = new dmsg_event("/ui/center/text") {
			public String process(String body) {
				dxml t = new dxml();
				t.parse(body);
				String data = t.getText("/params/data");
				if (data != null) {
				}
				return dmsg_ack(200, null);
			}
		};
		event_list.add(e);
	}

	private static void saveSipLog(final String body) {
		// The task has no result. Subscribing with no observer just runs it, and an error it
		// throws goes to RxJava's default error path.
		Observable<Object> saveLogTask = RxTask.create(new BkgTask<Object>() {
			@Override
			public Object call() {
				dumpLogToSD(createThrowable(body));
				return null;
			}
		});
		saveLogTask.subscribeOn(RxSchedulers.background())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe();
	}

	/**
	 * Writes the body by printing the stack trace of a Throwable whose message is the body. The
	 * file therefore holds a blank line, the body text, then the background thread's call stack.
	 */
	private static void dumpLogToSD(Throwable th) {
		if (StorageUtils.isExternalStorageMounted()) {
			File file = FileUtils.createFile(StoragePaths.baseDir, SIP_LOG_FILENAME);
			PrintWriter pw = null;
			try {
				// FileWriter opens the file without append, so each call overwrites the log and
				// only the latest body remains.
				pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
				pw.println();
				th.printStackTrace(pw);
				pw.close();
			} catch (Exception e) {
			} finally {
				// Closing again in finally covers the case where printing throws before the close
				// in the try block.
				FileUtils.close(pw);
			}
		}
	}

	private static Throwable createThrowable(String body) {
		return new Throwable(body);
	}
}// end class
