/*
 * Tracks one load at a time with the failed flag: onPageStarted clears it, onReceivedError sets it
 * and shows child 1, and onPageFinished stops the refresh animation and shows child 1 or 0
 * according to the flag.
 */
package com.dorsario.lock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * 带加载状态的WebViewClient：链接都在本WebView里打开；页面加载完停掉刷新按钮的转动，
 * 出错时ViewFlipper翻到错误提示页（第二页），加载成功时翻回网页（第一页）。
 */
public class LoadingWebViewClient extends WebViewClient {

	private final Context context;
	private final ImageView refreshButton;
	private final ViewFlipper flipper;
	private boolean failed;

	public LoadingWebViewClient(Context context, ImageView refreshButton, ViewFlipper flipper) {
		this.context = context;
		this.refreshButton = refreshButton;
		this.flipper = flipper;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true after loading the URL in this view stops the system from handing the link
		// to another app.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Reset here so a retry that succeeds flips back to the web page.
		failed = false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		refreshButton.clearAnimation();
		flipper.setDisplayedChild(failed ? 1 : 0);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		failed = true;
		refreshButton.clearAnimation();
		flipper.setDisplayedChild(1);
	}
}
