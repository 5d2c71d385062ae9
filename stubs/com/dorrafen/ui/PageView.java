/*
 * Stand-in for the Yiji micro-pay SDK's com.dorrafen.ui.PageView (vendor SDK, not served): one page
 * of the pay plug-in, shown by micropay.activity.BaseActivity.showView. Only the hooks the activity
 * calls; the page itself has no content here.
 */
package com.dorrafen.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

public class PageView extends FrameLayout {

	protected final Activity activity;

	public PageView(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void onEnter() {
	}

	public void onExit() {
	}

	public void onNewIntent() {
	}

	public void onPause() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onStartActivity() {
	}

	public void onStartActivityForResult() {
	}

	public void onResult(int requestCode, Intent data) {
	}

	/** Back leaves the plug-in. */
	public void onBack() {
		activity.finish();
	}
}
