package com.dorsario.lock;

import android.content.Context;
import android.os.Looper;

import com.dorsario.stub.api.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test with the API stand-in on localhost and the app's base URL pointed at it. */
public abstract class AppTest {
	protected ApiServer api;
	protected Context app;
	/** Code buttons a test started counting down: no screen is destroyed, so their timer would tick on into the next test. */
	protected final java.util.List<com.dorsario.lock.ui.login.TimeButton> counting = new java.util.ArrayList<com.dorsario.lock.ui.login.TimeButton>();

	@Before
	public void startApi() throws Exception {
		api = ApiServer.start(0);
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("api", Context.MODE_PRIVATE).edit().putString("base_url", api.getBaseUrl()).commit();
		// these singletons keep the context (so the server address and files) of the test that made them
		com.dorsario.lock.db.store.DatabaseManager.release();
		for (Class<?> owner : new Class<?>[] { com.dorsario.lock.db.store.LockDatabase.class, com.dorsario.lock.network.service.ApiClient.class }) {
			java.lang.reflect.Field instance = owner.getDeclaredField(owner == com.dorsario.lock.network.service.ApiClient.class ? "sInstance" : "instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// so does FileProvider, with the folders of the first photo it served
		((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
	}

	@After
	public void stopApi() {
		api.stop();
		// 停下倒计时，如同页面销毁时
		for (com.dorsario.lock.ui.login.TimeButton button : counting) {
			button.saveState();
		}
		com.dorsario.lock.AppApplication.requestTimes = null;
	}

	/** Lets the background requests answer and the main looper run what they posted. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the answers come until the screen shows them (settle() rounds, a few seconds at most). */
	protected static void await(java.util.concurrent.Callable<Boolean> shown) throws Exception {
		for (int i = 0; i < 10 && !shown.call(); i++) {
			settle();
		}
	}

	/** Posts form fields to the stand-in as a client other than the app under test would. */
	protected String post(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(api.getBaseUrl() + path).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		String body = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	/** Registers a user on the stand-in through its SMS-code and register endpoints. */
	protected void registerUser(String phone, String password) throws Exception {
		post("ValiCode/Get", "mobileno", phone);
		String code = api.getStore().first("SmsCodes", "Phone", phone).get("Code").getAsString();
		post("UserInfo/Register", "loginname", phone, "password", password, "vailcode", code);
	}
}
