/*
 * Tests the sent-pass list together with the QR code page that announces a new pass. The list is
 * opened first and must be empty, showing its empty text. A pass is then made through the care
 * service's inviteVisitor call and shown on the QR code page, and a settle lets the list that is
 * still open pick it up. The row must show the visitor, the address and a recover action.
 * Recovering sets the stored credential's State to 3 and changes the row's state text. A null
 * credential makes the QR code page report failure.
 */
package com.dorsario.lock.community.visitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.community.visitor.bean.QrcodeInfoBean;
import com.dorsario.lock.network.service.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendedCredentialFragmentTest extends AppTest {

	private TitleBarFragmentActivity open(Intent intent) throws Exception {
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Builds a QrcodeInfoBean with only a key name and launches the QR code page from a plain host
	 * activity. The credential may be null, as the failure test passes.
	 */
	private TitleBarFragmentActivity sendQrcode(CredentialBean credential) throws Exception {
		QrcodeInfoBean info = new QrcodeInfoBean();
		info.keyName = "1栋101";
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		SendQrcodeFragment.launch(launcher, info, credential);
		return open(shadowOf(launcher).getNextStartedActivity());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void aSentPassAppearsInTheSentListAndCanBeRecovered() throws Exception {
		TitleBarFragmentActivity sent = open(TitleBarFragmentActivity.createIntent(app, "发出的通行证", new Bundle(), SendedCredentialFragment.class));
		ListView list = (ListView) sent.findViewById(R.id.ptr_list);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("暂无发出的通行证", text(sent.getWindow().getDecorView(), R.id.ptr_empty));

		// Times are in seconds: the pass starts now and ends 3600 seconds later.
		// toBlocking().first() waits for the single answer, and getData unwraps the credential.
		long now = System.currentTimeMillis() / 1000;
		CredentialBean credential = ApiClient.getInstance().getCareService().inviteVisitor("13800000000", "13900000001", "张三",
				now, now + 3600, "1", "1", "v1", "b1", "f1", "h1", "1栋101", "1", "1").toBlocking().first().getData();
		TitleBarFragmentActivity qrcode = sendQrcode(credential);
		assertEquals("通行证已生成，发给访客吧", text(qrcode.getWindow().getDecorView(), R.id.sendStatusTv));

		// The list is not reopened: the one already open must refresh to a single row after the
		// pass is sent.
		settle();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("访客：张三", text(row, R.id.nameTv));
		assertEquals("地址：1栋101", text(row, R.id.keyInfoTv));
		assertEquals("收回", text(row, R.id.actionTv));

		// The action tap recovers the pass, found by its shareId. The store's State becomes 3, and
		// a freshly built row shows the recovered state.
		row.findViewById(R.id.actionTv).performClick();
		settle();
		assertEquals(3, api.getStore().first("Credentials", "ShareId", credential.shareId).get("State").getAsInt());
		assertEquals("已收回", text(list.getAdapter().getView(0, null, list), R.id.stateTv));
	}

	@Test
	public void aPassThatWasNotMadeSaysSo() throws Exception {
		TitleBarFragmentActivity qrcode = sendQrcode(null);
		assertEquals("通行证生成失败", text(qrcode.getWindow().getDecorView(), R.id.sendStatusTv));
	}
}
