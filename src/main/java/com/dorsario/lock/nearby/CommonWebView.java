/*
 * Opens the URL from the "url" extra in a WebView with zoom, JavaScript, DOM storage and an app
 * cache turned on. The screen has back, forward, refresh and exit buttons. The refresh icon spins
 * from onCreate and on each refresh tap. LoadingWebViewClient is given that icon and the view
 * flipper. The "gone_bottom" extra hides the bottom bar, and the back key or an exit button
 * finishes the page.
 */
package com.dorsario.lock.nearby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.util.LoadingWebViewClient;

public class CommonWebView extends BaseActivity implements View.OnClickListener {
	private WebView webView;

	private String url;

	private ViewFlipper flipper;
	private ImageView refreshButton;
	
	/**
	 * Created in onCreate; onClick creates it again only if it is still null.
	 */
	Animation refreshAnimation = null;
	
	private boolean goneBottom = false;

	/**
	 * 初始化刷新按钮的图标动画
	 */
	private void initRefreshAnimation() {
		refreshAnimation = AnimationUtils.loadAnimation(this,
				R.anim.refresh_animation);
		// With RESTART and INFINITE, the icon keeps spinning once started; nothing in this class
		// stops it.
		refreshAnimation.setRepeatMode(Animation.RESTART);
		refreshAnimation.setRepeatCount(Animation.INFINITE);
	}

	private void exitPage() {
		finish();
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.back_view:
			exitPage();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_left_btn:
			// At the start or end of the history, the back and forward buttons do nothing.
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.user_right_btn:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.user_refresh_btn:

			if (refreshAnimation == null) {
				initRefreshAnimation();
			}
			refreshButton.startAnimation(refreshAnimation);

			webView.reload();
			break;
		// This case falls into default, which only breaks, so it behaves the same as having its
		// own break.
		case R.id.btn_exit_rightmenu:
			exitPage();
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage_fragment);
		
		setTitle3("详情");

		Intent intent = getIntent();
		goneBottom = intent.getBooleanExtra("gone_bottom", false);
		url = intent.getStringExtra("url");

		flipper = (ViewFlipper) findViewById(R.id.vew_flipper);
		findViewById(R.id.btn_exit_rightmenu).setOnClickListener(this);
		findViewById(R.id.user_left_btn).setOnClickListener(this);
		findViewById(R.id.user_right_btn).setOnClickListener(this);

		refreshButton = (ImageView) findViewById(R.id.user_refresh_btn);
		refreshButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);

		webView.loadUrl(url);
		// 设置WebView属性，能够执行JavaScript脚本
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);

		settings.setDomStorageEnabled(true);
		// 1024 * 1024 * 20 = 20,971,520 bytes, or 20 MiB.
		settings.setAppCacheMaxSize(1024 * 1024 * 20);
		// Private directory from getDir, used as the WebView app-cache location.
		String appCachePath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setWebViewClient(new LoadingWebViewClient(this, refreshButton,
				flipper));
		webView.setWebChromeClient(new WebChromeClient());
		initRefreshAnimation();
		refreshButton.startAnimation(refreshAnimation);
		
		if (goneBottom) {
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 按下返回键时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page is finished, but the event is still passed to the superclass, and its return
		// value is the one returned.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
