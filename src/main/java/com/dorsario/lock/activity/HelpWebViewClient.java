package com.dorsario.lock.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the help page's links inside its WebView instead of handing them to a browser.
 */
class HelpWebViewClient extends WebViewClient {

    private final HelpActivity activity;

    HelpWebViewClient(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
