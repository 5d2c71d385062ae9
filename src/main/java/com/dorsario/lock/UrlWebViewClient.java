package com.dorsario.lock;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the page opened by LoadUrlActivity inside its WebView, with the title bar
 * spinner showing while a page loads.
 */
class UrlWebViewClient extends WebViewClient {
	private final LoadUrlActivity activity;

	UrlWebViewClient(LoadUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.showProgress();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.hideProgress();
	}
}
