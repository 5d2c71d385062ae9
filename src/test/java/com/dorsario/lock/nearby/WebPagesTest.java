/*
 * Robolectric tests of two web screens built from intent extras. LoadUrlActivity shows the "title"
 * extra and loads the "url" extra. CommonWebView loads its "url" and shows a bottom bar unless
 * "gone_bottom" is true. Loading is checked through the shadow's last loaded URL, and page events
 * are driven by calling the installed WebViewClient directly.
 */
package com.dorsario.lock.nearby;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.LoadUrlActivity;
import com.dorsario.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The titled web page and the web page with a back/forward/refresh bar. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTest {

	@Test
	public void aTitledPageLoadsItsUrl() {
		LoadUrlActivity page = Robolectric.buildActivity(LoadUrlActivity.class, new Intent(app, LoadUrlActivity.class)
				.putExtra("title", "用户协议").putExtra("url", "file:///android_asset/xieyi/DisclaimerTsl.html")).setup().get();
		assertEquals("用户协议", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("file:///android_asset/xieyi/DisclaimerTsl.html",
				shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}

	@Test
	public void thePageWithABarLoadsRefreshesShowsErrorsAndExits() {
		CommonWebView page = Robolectric.buildActivity(CommonWebView.class, new Intent(app, CommonWebView.class)
				.putExtra("url", "http://app.example/news")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://app.example/news", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_bar).getVisibility());

		ViewFlipper flipper = (ViewFlipper) page.findViewById(R.id.vew_flipper);
		// An error with code -2 switches the flipper to child 1. Robolectric's WebView loads
		// nothing, so after the refresh click the started and finished callbacks are called by
		// hand, and they bring back child 0.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://app.example/news");
		assertEquals(1, flipper.getDisplayedChild());
		page.findViewById(R.id.user_refresh_btn).performClick();
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://app.example/news", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://app.example/news");
		assertEquals(0, flipper.getDisplayedChild());

		// The exit button in the bar finishes the screen.
		page.findViewById(R.id.btn_exit_rightmenu).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void goneBottomHidesTheBar() {
		CommonWebView page = Robolectric.buildActivity(CommonWebView.class, new Intent(app, CommonWebView.class)
				.putExtra("url", "http://app.example/").putExtra("gone_bottom", true)).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.bottom_bar).getVisibility());
	}
}
