/*
 * Shows a web page in a WebView using the "title" and "url" Intent extras. A null or empty URL
 * leaves the view blank and sets no client.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 通过WebView访问URL
 * 
 */
public class LoadUrlActivity extends BaseActivity {

	private WebView webView;
	private String url;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weburl);

		intent = getIntent();

		setTitle3(intent.getStringExtra("title"));

		url = intent.getStringExtra("url");
		System.out.println("url" + url);

		webView = (WebView) findViewById(R.id.wv_web);

		if (url != null && !"".equals(url)) {
			webView.loadUrl(url);
			webView.setWebViewClient(new UrlWebViewClient(this));
		}

	}
}
