/*
 * Creates a bare WebView and loads the url given in the arguments. With no arguments or no url, it
 * shows an empty page.
 */
package com.dorsario.lock.ad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在对讲页里打开广告链接（参数 extra.url）
 */
public class TalkAdWebViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Installing a plain WebViewClient makes followed links load inside this view rather than
        // in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("extra.url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
