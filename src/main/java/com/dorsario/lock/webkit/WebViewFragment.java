/*
 * A fragment that shows one web page inside the shared title-bar activity. The three static
 * starters put the url under EXTRA_URL and differ only in the title and in whether a result is
 * expected. onViewCreated reads the url back, enables JavaScript and loads the page, and
 * onDestroyView destroys the WebView.
 */
package com.dorsario.lock.webkit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.R;

/**
 * 网页页面：在带标题栏的页面里打开 "extra.url" 指向的网页，页内链接仍在本页打开
 */
public class WebViewFragment extends BaseFragment {

    public static final String EXTRA_URL = "extra.url";

    private WebView webView;

    /**
     * 打开网页，返回时回到 activity 的 onActivityResult(requestCode)
     */
    public static void open(String url, String title, Activity activity, int requestCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        activity.startActivityForResult(TitleBarFragmentActivity.createIntent(activity, title, args,
                WebViewFragment.class), requestCode);
    }

    /**
     * 打开网页，标题栏不写标题（账单协议等本地页面）
     */
    public static void openUrl(String url, Context context) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "", args, WebViewFragment.class));
    }

    /**
     * 打开网页，标题栏写 title（生活缴费的帮助页等）
     */
    public static void launch(String url, String title, Context context) {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, title, args, WebViewFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient, even the default one, is what keeps link navigation inside
        // this WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        // If there are no arguments or no url, the view stays blank instead of failing.
        String url = getArguments() == null ? null : getArguments().getString(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroy releases the WebView's resources. The field is not cleared, so webView must not
        // be used after this point.
        webView.destroy();
    }
}
