/*
 * Loads the announcement page named by the "url" extra into a WebView, and skips loading when the
 * extra is missing or empty.
 */
package com.dorsario.lock;

import android.os.Bundle;
import android.webkit.WebView;

public class GonggaoXxActivity extends BaseActivity {

	private String url;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao_xxactivity);
		setTitle2(R.string.title_gonggao_detail);
		url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.gonggao_wv);
		// Prints the address to standard output before it is checked, so a null url is printed as
		// "null".
		System.out.println("公告地址" + url);
		if (url != null && !"".equals(url)) {
			webView.loadUrl(url);
		}
	}

}
