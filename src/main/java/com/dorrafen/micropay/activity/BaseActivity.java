/*
 * Hosts a stack of PageView pages inside one Activity and forwards Android lifecycle, key, result
 * and navigation events to whichever page is current. showView swaps the content view, records the
 * page on viewStack and calls onEnter on it. currentView is static, so every BaseActivity instance
 * shares it. For that reason, onResume, onRestart and onActivityResult first reset it from this
 * activity's own stack top before dispatching. onPageShown is a hook for subclasses, run at the
 * end of onStart, onRestart and onResume.
 */
package com.dorrafen.micropay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.dorrafen.ui.PageView;
import com.dorrafen.micropay.util.SdkClient;

import java.util.Stack;

/**
 * 平台基础Activity
 * 
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Set from getApplication() in onCreate, so it is null before onCreate runs.
	 */
	protected SDKApplication	sdkApp;
	
	/**
	 * 当前页面
	 */
	protected static PageView currentView;

	/**
	 * 恢复本Activity最后显示的页面为当前页面
	 */
	private void restoreCurrentView() {
		// With an empty stack, currentView keeps whatever page was last made current, possibly by
		// another instance.
		if (!viewStack.isEmpty()) {
			currentView = viewStack.peek();
		}
	}

	/**
	 * Pages in the order they were shown, with the most recent on top; nothing here pops it.
	 */
	public Stack<PageView> viewStack = new Stack<PageView>();

	/**
	 * 在onStart()、onRestart()和onResume()之后执行
	 */
	public void onPageShown() {
	}

	public final void showView(PageView v) {
		super.setContentView(v);
		currentView = v;
		// Pushes only when the page is not already on top, so showing the top page again adds no
		// duplicate.
		if (viewStack.isEmpty() || viewStack.peek() != currentView) {
			viewStack.push(currentView);
		}
		currentView.onEnter();
	}

	public final void showView(PageView v, boolean goBack) {
		super.setContentView(v);
		currentView = v;
		// With goBack false the page is always pushed, even if it is already on top; with goBack
		// true this acts like the one-argument form.
		if (!goBack || viewStack.isEmpty() || viewStack.peek() != currentView) {
			viewStack.push(currentView);
		}
		currentView.onEnter();
	}

	@Override
	public void finish() {
		super.finish();
		if (currentView != null) {
			currentView.onExit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A launched activity may have replaced the shared currentView, so this activity's top
		// page is restored before it receives the result.
		restoreCurrentView();
		if (currentView != null) {
			currentView.onResult(requestCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is left entirely to the page; the default finish-on-back never runs here.
		if (currentView != null) {
			currentView.onBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		sdkApp = (SDKApplication) getApplication();
		// SdkClient is pointed at the most recently created activity.
		SdkClient.mContext = this;
	}

	// 按键优先交给当前页面处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A page returning true consumes the key; otherwise the platform default handles it.
		if(currentView != null && currentView.onKeyDown(keyCode, event)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (currentView != null) {
			currentView.onNewIntent();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currentView != null) {
			currentView.onPause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		restoreCurrentView();
		if (currentView != null) {
			currentView.onRestart();
		}
		onPageShown();
	}

	@Override
	protected void onResume() {
		super.onResume();
		restoreCurrentView();
		if (currentView != null) {
			currentView.onResume();
		}
		onPageShown();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Unlike onResume and onRestart, this does not restore from the stack first.
		if (currentView != null) {
			currentView.onStart();
		}
		onPageShown();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (currentView != null) {
			currentView.onStop();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (currentView != null) {
			currentView.onStartActivity();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (currentView != null) {
			currentView.onStartActivityForResult();
		}
	}
}
