/*
 * Help screen that loads a fixed help page into a WebView; page loading inside it goes through
 * HelpWebViewClient.
 */
package com.dorsario.lock.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;

public class HelpActivity extends BaseActivity {
    private WebView helpWebView;


    private void initWebView() {
        setTitle2(R.string.title_help);
        helpWebView = (WebView) findViewById(R.id.wv_help);
        helpWebView.loadUrl("http://help.example/");
        helpWebView.setWebViewClient(new HelpWebViewClient(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        // initWebView must run after setContentView because it looks up the WebView in this
        // layout.
        initWebView();
    }
}
