/*
 * Robolectric tests of the crash monitor from getArtifact, the message lifecycle hooks of
 * MessageUtils and the reflection helpers of ReflectUtils. Each test records events as strings in
 * the shared seen list and checks their order with a single assertEquals on its toString. The
 * crash tests replace the default uncaught-exception handler and put the original back in finally,
 * so tests that run later see the handler they expect.
 */
package com.alibaba.doraemon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.utils.MessageUtils;
import com.alibaba.doraemon.utils.ReflectUtils;
import com.dorsario.lock.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The Doraemon artifacts and helpers that are in the build. */
@RunWith(RobolectricTestRunner.class)
public class DoraemonTest extends AppTest {

	private final List<String> seen = new ArrayList<String>();

	@Test
	public void crashMonitorTellsHandlersThenThePreviousHandler() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		try {
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add("default " + e.getMessage()));
			// A second getArtifact call must give the very same monitor, and an unknown name gives
			// null, as checked at the end.
			CrashMonitor monitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
			assertSame(monitor, Doraemon.getArtifact("CRASHMONITOR"));
			CrashHandler handler = (t, e) -> seen.add("handler " + e.getMessage());
			monitor.registerCrashHandler(handler);
			// Calling the current default handler reaches the monitor, so the test expects the
			// monitor to sit in front of the lambda set above and to run registered handlers
			// before the handler it replaced.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
			monitor.unregisterCrashHandler(handler);
			// After unregistering, only the previous handler sees this exception, which gives the
			// third entry of the expected list.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("again"));
			assertEquals("[handler boom, default boom, default again]", seen.toString());
			assertNull(Doraemon.getArtifact("NO_SUCH"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void aFailingCrashHandlerStillLetsTheOthersAndThePreviousHandlerRun() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		// A new monitor built through its private constructor, separate from the one getArtifact
		// returns; finally unregisters both handlers from it.
		java.lang.reflect.Constructor<?> make = Class.forName("com.alibaba.doraemon.impl.crash.CrashMonitorImpl").getDeclaredConstructor();
		make.setAccessible(true);
		CrashMonitor monitor = (CrashMonitor) make.newInstance();
		CrashHandler failing = (t, e) -> { throw new IllegalStateException("handler broke"); };
		CrashHandler second = (t, e) -> seen.add("second " + e.getMessage());
		try {
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add("default " + e.getMessage()));
			monitor.registerCrashHandler(failing);
			monitor.registerCrashHandler(second);
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
			// The exception thrown by the failing handler must not stop the second handler or the
			// previous default, and it adds nothing to seen.
			assertEquals("[second boom, default boom]", seen.toString());
		} finally {
			monitor.unregisterCrashHandler(failing);
			monitor.unregisterCrashHandler(second);
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void messageUtilsReportsAWrappedRunnableAndReflectUtilsReachesFields() throws Exception {
		MessageUtils.MessageLifeCycleListener listener = new MessageUtils.MessageLifeCycleListener() {
			public void onMessageSend(Message m) { seen.add("send"); }
			public void onMessageBeforeExe(Message m) { seen.add("before"); }
			public void onMessageAfterExe(Message m) { seen.add("after"); }
			public void onMessageRecycled(Message m) { seen.add("recycled"); }
		};
		MessageUtils.regMessageExeListener(listener);
		// The expected order puts recycled first, then send, before, the runnable and after;
		// idling the main looper runs the queued message before the listener is removed.
		Message message = MessageUtils.obtainMessage(() -> seen.add("run"));
		message.setTarget(new Handler(Looper.getMainLooper()));
		message.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		MessageUtils.unRegMessageExeListener(listener);
		assertEquals("[recycled, send, before, run, after]", seen.toString());

		Box box = new Box();
		// Box's private fields are reached only by name, so renaming count or NAME breaks these
		// lookups.
		ReflectUtils.setProperty(box, "count", 3);
		assertEquals(3, ReflectUtils.getProperty(box, "count"));
		assertEquals("lwp", ReflectUtils.getStaticProperty(Box.class.getName(), "NAME"));
		assertEquals("abc", ReflectUtils.invokeMethod(new StringBuilder("ab"), "append", new Object[]{"c"}).toString());
		// With a String argument this resolves Integer.valueOf(String), so the result is the boxed
		// 7.
		assertEquals(7, ReflectUtils.invokeStaticMethod("java.lang.Integer", "valueOf", new Object[]{"7"}));
	}

	static class Box {
		private static final String NAME = "lwp";
		private int count;
	}
}
