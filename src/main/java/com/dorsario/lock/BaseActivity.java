/*
 * Base Activity for the app's screens. Its helpers drive a shared title bar and progress area
 * found by fixed view IDs, reuse a single Toast, and build progress dialogs through
 * ProgressDialogFactory. A network check offers the settings page through a confirm dialog. The
 * lifecycle overrides drop the window title and load the rotate animation. They also pause, flush,
 * resume and close bitmap loaders, dismiss the current dialog on pause and report pause/resume to
 * Umeng analytics. Subclasses must set a layout holding those IDs before using the helpers, or
 * findViewById returns null.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.bitmap.BitmapLoader;
import com.dorsario.lock.network.NetworkUtil;
import com.dorsario.lock.view.ConfirmDialog;
import com.dorsario.lock.widget.ProgressDialogFactory;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("HandlerLeak")
public class BaseActivity extends Activity {
	/**
	 * Loaded in onCreate; animateView uses it, so it is null before onCreate.
	 */
	protected Animation animation;
	/**
	 * One Toast is reused, so a new message replaces the text of the one on screen instead of
	 * queuing another toast.
	 */
	private Toast toast = null;
	/**
	 * Holds only the most recently created dialog; each show method overwrites it, so
	 * dismissDialog closes only the latest one.
	 */
	public Dialog dialog;
	private Map<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * Null values are skipped by every lifecycle loop below.
	 */
	private Map<String, BitmapLoader> bitmapLoaders = new HashMap<String, BitmapLoader>();

	protected void showProgress() {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	/**
	 * The first call creates the toast; later calls reuse it with new text.
	 */
	public void showToast(int message) {
		if (this.toast == null) {
			this.toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			this.toast.setText(message);
		}
		this.toast.show();
	}

	/** 显示加载的对话框 */
	protected void showDialog(int messageId, boolean cancelable) {
		// Touching outside never closes the dialog; the back key does only when cancelable is
		// true.
		dialog = ProgressDialogFactory.create(this, messageId, cancelable,
				new DialogDismissListener(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	protected void animateView(View view) {
		view.startAnimation(animation);
	}

	public void showToast(String message) {
		if (this.toast == null) {
			this.toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			this.toast.setText(message);
		}
		this.toast.show();
	}

	protected void hideProgress() {
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	protected void showProgressMessage(int message_id) {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.progress_message)).setText(message_id);
	}

	/** 隐藏软键盘 */
	protected void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no view given, the token of the currently focused view, or of the window when
		// nothing has focus, is used instead.
		if (view != null) {
			// Flag 0 hides the keyboard however it was shown. With no view and an inactive input
			// method, nothing is done.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else if (imm.isActive()) {
			View focus = getCurrentFocus();
			View target = focus != null ? focus : getWindow().getDecorView();
			imm.hideSoftInputFromWindow(target.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void showProgressMessage(String message_content) {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.progress_message))
				.setText(message_content);
	}

	protected void hideBackButton() {
		findViewById(R.id.back).setVisibility(View.GONE);
	}

	protected void initBackButton() {
		findViewById(R.id.back).setVisibility(View.VISIBLE);
	}

	/**
	 * The image is set before the progress area is shown, so it never appears with a stale image.
	 */
	protected void showProgressImage(int resource_id) {
		((ImageView) findViewById(R.id.progress_image))
				.setImageResource(resource_id);
		showProgress();
	}

	public void setTitle3(String title) {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
	}

	protected void setTitle2(int id) {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(id);
	}

	protected void setBackText(String text) {
		((TextView) findViewById(R.id.back)).setText(text);
	}

	/** The back button shows this image in front of its text. */
	protected void setBackImage(int resId) {
		((TextView) findViewById(R.id.back)).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	protected void setTitleImage(int id) {
		ImageView imageView = (ImageView) findViewById(R.id.title_image);
		imageView.setImageResource(id);
	}

	/** The screen's own right-hand title button: the view its layout tags "title_right". */
	private View rightButton() {
		// Searches the whole decor view and returns the first view with that tag, or null; the
		// callers below need the layout to have one.
		return getWindow().getDecorView().findViewWithTag("title_right");
	}

	protected void setRightText(int resId) {
		setRightText(getString(resId));
	}

	/** An empty text hides the button. */
	protected void setRightText(String text) {
		// The button must be a TextView. For example, "" hides it and "Edit" shows it.
		View right = rightButton();
		((TextView) right).setText(text);
		right.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	protected void setRightButtonIcon(int resId) {
		View right = rightButton();
		// An ImageView gets the image itself; any other view is treated as a TextView and shows
		// the icon left of its text. Either way the button is made visible.
		if (right instanceof ImageView) {
			((ImageView) right).setImageResource(resId);
		} else {
			((TextView) right).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
		right.setVisibility(View.VISIBLE);
	}

	protected void showMenuButton() {
		rightButton().setVisibility(View.VISIBLE);
	}

	/** The scan or progress icon of the title bar is shown from the start. */
	protected void initTitleBar() {
		showProgress();
	}

	protected void setTitleBarBackground(int resId) {
		findViewById(R.id.title_bar).setBackgroundResource(resId);
	}

	/** Points the user at a field that still has to be filled: its hint, and the focus. */
	protected void showFieldPrompt(View field) {
		// Only a TextView, EditText included, has a hint; with no hint there is no toast, but
		// focus still moves.
		CharSequence hint = field instanceof TextView ? ((TextView) field).getHint() : null;
		if (hint != null) {
			showToast(hint.toString());
		}
		field.requestFocus();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected boolean checkNetwork() {
		// A false result means the dialog is already showing, so the caller should stop.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ConfirmDialog.show(this, getString(R.string.network_error),
					getString(R.string.open_network_set),
					getString(R.string.set),
					getString(R.string.dialog_cancel), new ConfirmListener(
							this));
			return false;
		}
		return true;
	}

	/** 显示加载的对话框 */
	public void showDialog(String message) {
		// Same dialog as showLoadingDialog except the text and the listener: this one uses
		// DialogOkListener, that one DialogCancelListener.
		dialog = ProgressDialogFactory.create(this, message, true,
				new DialogOkListener(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/** 显示加载的对话框 */
	protected void showLoadingDialog(int message) {
		dialog = ProgressDialogFactory.create(this, message, true,
				new DialogCancelListener(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	public void onBackAction(View view) {
		// Only the back button finishes; any other view ID is ignored.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, and it does because subclasses call
		// super.onCreate before setting their layout.
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取动画

		animation = AnimationUtils.loadAnimation(this, R.anim.rotate);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes every non-null loader once the activity is gone.
		releaseBitmaps();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each loader is deactivated, paused and flushed.
		Iterator<Entry<String, BitmapLoader>> iter = bitmapLoaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, BitmapLoader> entry = iter
					.next();
			if (entry.getValue() != null) {
				entry.getValue().setActive(false);
				entry.getValue().setPaused(true);
				entry.getValue().flush();
			}
		}
		// The current progress dialog is closed so it does not outlive a paused screen.
		dismissDialog();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming only unpauses; the active flag stays false as onPause left it.
		Iterator<Entry<String, BitmapLoader>> iter = bitmapLoaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, BitmapLoader> entry = iter
					.next();
			if (entry.getValue() != null) {
				entry.getValue().setPaused(false);
			}
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * Closes each loader but leaves its entry in the map.
	 */
	public void releaseBitmaps() {
		Iterator<Entry<String, BitmapLoader>> iter = bitmapLoaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, BitmapLoader> entry = iter
					.next();
			if (entry.getValue() != null) {
				entry.getValue().close();
			}
		}
	}

}
