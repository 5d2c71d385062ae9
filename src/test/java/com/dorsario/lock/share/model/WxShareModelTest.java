/*
 * Checks the sharing models for a visitor-pass web page. WxShareModel turns it into a WeChat
 * web-page message, handed back through a callback. ShareHelper sends it by SMS as the description
 * plus the link. When it is sent to WeChat without the WeChat app, a tip is shown.
 */
package com.dorsario.lock.share.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dorsario.lock.AppTest;
import com.dorsario.lock.share.ShareHelper;
import com.dorsario.lock.share.ShareManager;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WxShareModelTest extends AppTest {

	/**
	 * Builds the same web-page model for each test: a long title, a description, a link and a 200
	 * by 100 ARGB_8888 thumbnail.
	 */
	private OriginalShareModel pass() {
		Bitmap thumb = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		return ShareModelFactory.createShareModel(ShareManager.Type.WEB_PAGE, "您有一张访客通行证，请在到访当天出示给小区门岗",
				"王先生邀请您 5 月 1 日到访", "http://pass.example/q/42", thumb, app);
	}

	@Test
	public void aWebPageShareBecomesAWeChatPageWithShortTitleAndThumbnail() {
		// A one-element array lets the anonymous callback hand the message back. The checks below
		// assume onModelReady ran before getWxMediaMessage returned.
		final WXMediaMessage[] built = new WXMediaMessage[1];
		WxShareModel wx = new WxShareModel(ShareManager.ShareType.WX, pass());
		wx.getWxMediaMessage(new ShareManager.ShareCallback() {
			@Override
			public void onModelReady(Object message) {
				built[0] = (WXMediaMessage) message;
			}

			@Override
			public void onUnsupported() {
			}
		});
		assertEquals("webpage", wx.getTransaction());
		assertEquals("http://pass.example/q/42", ((WXWebpageObject) built[0].mediaObject).webpageUrl);
		// The 23-character title is cut to its first 17 characters followed by three dots.
		assertEquals("您有一张访客通行证，请在到访当天出...", built[0].title);
		assertEquals("王先生邀请您 5 月 1 日到访", built[0].description);
		// The thumbnail must be turned into bytes; only their presence is checked, not their size.
		assertNotNull(built[0].thumbData);
	}

	@Test
	public void smsSharesTheTextAndLinkAndWeChatWithoutItsAppSaysSo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareHelper.getInstance(app).share(activity, pass(), ShareManager.ShareType.SMS);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body is the description, a space, then the link; the title is left out.
		assertEquals("王先生邀请您 5 月 1 日到访 http://pass.example/q/42", sms.getStringExtra("sms_body"));

		ShareHelper.getInstance(app).share(activity, pass(), ShareManager.ShareType.WX);
		// Sharing to WeChat without its app ends in this tip.
		assertEquals("没有安装微信，无法分享", tip());
	}

	/** The text of the latest tip (TipUtils shows its own toast view). */
	private static String tip() {
		// Returns null while no toast has been shown.
		android.widget.Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
	}
}
