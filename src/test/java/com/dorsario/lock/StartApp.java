/*
 * The start method stores the server's base URL in the app's "api" preferences before any screen
 * opens, then for each run resolves an intent, opens it and shows it. open builds an activity,
 * runs settle and recurses into whatever the activity started while finishing. show reads the
 * decor view, the latest dialog and the latest toast, then draws the view into a bitmap.
 */
package com.dorsario.lock;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.stub.api.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, from the manifest: the Application, then the launcher
 * (or the activity named by -Dstart.args="Class key=value ..."), with the API stand-in running.
 * Prints the texts the screen shows and saves a PNG of it under target/screens. -Dstart.runs=2
 * starts the launcher twice, as a first and a later run. Run by ./start.sh, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer api = ApiServer.start(0);
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the base URL is in the preferences before the first
		// activity is built.
		app.getSharedPreferences("api", Context.MODE_PRIVATE).edit().putString("base_url", api.getBaseUrl()).commit();
		System.out.println("API stand-in: " + api.getBaseUrl());
		// An unset property gives the one-element array [""], whose empty first entry selects the
		// launcher intent below.
		String[] args = System.getProperty("start.args", "").trim().split("\\s+");
		int runs = Integer.parseInt(System.getProperty("start.runs", "1"));
		try {
			for (int run = 1; run <= runs; run++) {
				Intent intent = args[0].isEmpty() ? launcherIntent(app) : namedIntent(app, args);
				System.out.println("== run " + run + ": " + intent.getComponent().getClassName());
				Activity activity = open(intent);
				show(activity);
				if (activity instanceof TabActivity) {
					// Robolectric's TabHost keeps the tab's intent without starting it: open it here.
					Intent tab = shadowOf(shadowOf(((TabActivity) activity).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
					System.out.println("== current tab: " + tab.getComponent().getClassName());
					show(open(tab));
				}
			}
		} finally {
			api.stop();
		}
	}

	static Intent launcherIntent(Context app) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// The first matching activity is taken; with no launcher activity in the manifest, get(0)
		// throws IndexOutOfBoundsException.
		return main.setClassName(app, found.get(0).activityInfo.name);
	}

	static Intent namedIntent(Context app, String[] args) {
		// A name starting with "com." is used as is; any other gets the package name and a dot in
		// front, so "GonggaoActivity" is looked up inside the app's own package.
		String name = args[0].startsWith("com.") ? args[0] : app.getPackageName() + "." + args[0];
		Intent intent = new Intent().setClassName(app, name);
		for (int i = 1; i < args.length; i++) {
			// Each argument is split at its first '=', so "url=a=b" gives key "url" and value
			// "a=b"; an argument without '=' makes indexOf return -1 and substring throw.
			String key = args[i].substring(0, args[i].indexOf('='));
			String value = args[i].substring(args[i].indexOf('=') + 1);
			// The type follows the value's text: "what=1" and "n=-3" become int extras,
			// "flag=true" a boolean, anything else a string; a digit run beyond int range matches
			// but makes parseInt throw.
			if (value.matches("-?\\d+")) {
				intent.putExtra(key, Integer.parseInt(value));
			} else if (value.equals("true") || value.equals("false")) {
				intent.putExtra(key, Boolean.parseBoolean(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		return intent;
	}

	/** Starts the activity and follows the activities it starts while it finishes itself. */
	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		Activity activity = controller.get();
		settle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The chain is followed only when the activity finished itself and started a named
		// component, so a later run's guide, which finishes and starts the main screen, is
		// replaced by that main screen.
		if (next != null && activity.isFinishing() && next.getComponent() != null) {
			System.out.println("-> " + next.getComponent().getClassName());
			return open(next);
		}
		return activity;
	}

	/** Runs the main looper until the background requests have answered. */
	static void settle() throws InterruptedException {
		// Thirty passes of idle plus a 100 ms sleep give background threads about three seconds to
		// post their answers; the final idle runs whatever they posted after the last pass.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("-- " + activity.getClass().getName() + " shows:");
		printTexts(root, "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog:");
			printTexts(dialog.getWindow().getDecorView(), "  ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		// A decor view that was never laid out reports 0, so the picture falls back to 480 by 800
		// pixels; the file is named after the simple class name, so a later run of the same screen
		// overwrites it.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("-- saved " + png.getAbsolutePath());
	}

	static void printTexts(View view, String indent) {
		// A view that is GONE or INVISIBLE is skipped together with its whole subtree; visible
		// TextViews print only when their text is non-empty.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent);
			}
		}
	}
}
