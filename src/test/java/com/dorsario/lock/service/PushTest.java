/*
 * Tests of the push receiver, the balance refresh, the notice badge and the upload of door-open
 * records. push builds a JPush message broadcast with a title, a message and optional extras, and
 * calls TerminusKeyReceive.onReceive on it directly and at once. Each test reads the one
 * notification posted under id 12 and the intent its content PendingIntent would start. The
 * SendType field of the extras picks what happens, such as a notice, an invitation, a token reset,
 * a balance fetch or a forced logout. The last two tests feed network states to NetworkBroadcast
 * and check that stored open records reach the stub's OpenRecords table only over wifi, each one
 * once.
 */
package com.dorsario.lock.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.KeyListActivity;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.NetworkController;
import com.dorsario.lock.R;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.invite.ReceiveKeyActivity;
import com.dorsario.lock.more.NoticeCenterCategoryActivity;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.lock.util.PrefsUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GZF push receiver (through the JPush stand-in's broadcasts), the balance task and the network receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends LoggedInTest {

	/**
	 * Null extras are left off the intent entirely rather than sent as a null value.
	 */
	private void push(String title, String message, String extras) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message);
		if (extras != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		}
		// A new receiver for every message, called synchronously, so its effects can be checked
		// right after this returns.
		new TerminusKeyReceive().onReceive(app, intent);
	}

	private Notification notification() {
		// Every push type tested is posted under id 12, so each new notification replaces the
		// previous one; returns null when none was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
	}

	private Intent opens(Notification notification) {
		// The intent saved in the shadow PendingIntent, i.e. the screen that tapping the
		// notification would open.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void noticePushIsNotifiedCountedAndShownOnTheBadge() throws Exception {
		logIn("13912345678");
		NewWodeActivity me = Robolectric.buildActivity(NewWodeActivity.class).setup().get();
		// Both the title and the message are blank, so the notification's title and text come from
		// SendType 40 and Extras1.
		push(null, "", "{\"SendType\":40,\"Extras1\":\"周六停水\"}");
		settle();

		Notification notification = notification();
		assertEquals("物业公告", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("周六停水", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(NoticeCenterCategoryActivity.class.getName(), opens(notification).getComponent().getClassName());
		assertEquals(1, opens(notification).getIntExtra("category", -1));
		// Each handled push adds one to the stored message count.
		assertEquals(1, PrefsUtil.getMessageCount(app));
		TextView badge = (TextView) me.findViewById(R.id.mine_notice_badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The Me page built before the push shows the new count on its badge.
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void aLaterNoticeOfAnotherCategoryOpensItsOwnCategory() throws Exception {
		logIn("13912345678");
		push(null, "", "{\"SendType\":40,\"Extras1\":\"周六停水\"}");
		assertEquals(1, opens(notification()).getIntExtra("category", -1));
		// type 55 goes to category 2; the notice left untapped must not keep the first one's category
		push("通知", "", "{\"SendType\":55,\"Extras1\":\"访客已到\"}");
		assertEquals("访客已到", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(2, opens(notification()).getIntExtra("category", -1));
	}

	@Test
	public void inviteAndKeyPushesOpenTheInvitationAndReloadTheKeys() throws Exception {
		logIn("13912345678");
		Robolectric.buildActivity(KeyListActivity.class).setup();
		// Type 90 carries RecordId and MessageId, which reach ReceiveKeyActivity as recordId and
		// messageId extras.
		push("邀请", "张先生邀请您", "{\"SendType\":90,\"RecordId\":\"7\",\"MessageId\":\"9\"}");
		Intent invite = opens(notification());
		assertEquals(ReceiveKeyActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("7", invite.getStringExtra("recordId"));
		assertEquals("9", invite.getStringExtra("messageId"));

		// Type 62 clears the saved token; extras that are no JSON are shown as they came.
		PrefsUtil.saveToken(app, "abc");
		push("钥匙", "钥匙已更新", "{\"SendType\":62}");
		// The token is blanked to "" rather than removed.
		assertEquals("", PrefsUtil.getPreferences(app).getString("token", null));
		// Non-JSON extras are not parsed, and the message text is shown unchanged.
		push("x", "y", "not json");
		assertEquals("not json", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Three pushes in this test (90, 62 and the non-JSON one), and each is counted.
		assertEquals(3, PrefsUtil.getMessageCount(app));
	}

	@Test
	public void keyPushesInGzfModeNeedNoKeyTab() throws Exception {
		// GZF mode is switched on before login, and no key list screen exists in this test.
		app.getSharedPreferences("isgzf", Context.MODE_PRIVATE).edit().putBoolean("isGZF", true).commit();
		logIn("13912345678");
		for (int type : new int[] { 49, 60, 61, 62, 63, 90, 91 }) {
			push("钥匙", "钥匙已更新", "{\"SendType\":" + type + "}");
		}
		// Each of the seven key types is counted even without a key tab open.
		assertEquals(7, PrefsUtil.getMessageCount(app));
	}

	@Test
	public void anInvitationIsAnsweredFromItsPush() throws Exception {
		logIn("13800138000");
		// The stub store holds an invitation addressed to this phone number; its Id becomes the
		// push's RecordId.
		String id = api.getStore().first("Invitations", "TargetMobileNo", "13800138000").get("Id").getAsString();
		push("邀请", "张先生邀请您", "{\"SendType\":90,\"RecordId\":\"" + id + "\",\"MessageId\":\"9\"}");
		// The receive screen is built from the exact intent the notification would start.
		ReceiveKeyActivity receive = Robolectric.buildActivity(ReceiveKeyActivity.class, opens(notification())).setup().get();
		settle();
		receive.findViewById(R.id.accept_invitation).performClick();
		settle();
		assertEquals(app.getString(R.string.invite_accept_success), ShadowToast.getTextOfLatestToast());
		assertTrue(receive.isFinishing());
	}

	@Test
	public void balancePushFetchesTheNewBalance() throws Exception {
		logIn("13912345678");
		// The stub's balance for this user, which the balance push makes the app fetch.
		api.getStore().first("Users", "Id", AppApplication.getInstance().getLoginUserId()).addProperty("Lm", 88.5);
		// Reset first, so the assert below proves the push set the flag.
		NewWodeActivity.needsRefresh = false;
		push("余额", "您的余额已变动", "{\"SendType\":70}");
		settle();
		assertEquals(88.5f, AppApplication.getInstance().getUserInfo().getLM(), 0.001f);
		assertTrue(NewWodeActivity.needsRefresh);
		assertEquals("余额通知", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void offlinePushLogsOutAndOpensTheLogin() throws Exception {
		logIn("13912345678");
		// Type 59 logs out at once; no settle is needed before the checks.
		push(null, "您的账号已在其他设备登录", "{\"SendType\":59}");
		assertFalse(AppApplication.getInstance().isLoggedIn());
		Intent login = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(LoginUi.class.getName(), login.getComponent().getClassName());
		// The login screen is started from the application context with a RE_LOGIN extra of 4001.
		assertEquals(4001, login.getIntExtra("RE_LOGIN", 0));
		// The saved password is removed and auto-login is turned off, so the next start does not
		// log back in.
		assertNull(PrefsUtil.getPreferences(app).getString(PrefsUtil.KEY_PWD, null));
		assertFalse(PrefsUtil.isAutoLogin(PrefsUtil.getPreferences(app)));
	}

	@Test
	public void messagesWhileLoggedOutAreDropped() {
		// No user is logged in: the message is dropped before a notification is posted or the
		// count changes.
		push("t", "m", "{\"SendType\":40,\"Extras1\":\"x\"}");
		assertNull(notification());
		assertEquals(0, PrefsUtil.getMessageCount(app));
	}

	@Test
	public void openRecordsWaitForWifiAndAreUploadedWhenItComesBack() throws Exception {
		logIn("13912345678");
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the record is kept on the device instead of being sent.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MyKeyBean key = new MyKeyBean("k1", 1, 0, 86, MyKeyBean.RESULT_OPEN_SUCCESS, 0, "");
		NetworkController.getInstance().addOpenRecord(key);
		settle();
		assertTrue(api.getStore().table("OpenRecords").isEmpty());

		// Mobile data without an APN name (type 0) does not count; wifi (type 1) sends what waited.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// The receiver is called directly, as the system would on a connectivity change; a mobile
		// network of type 0 leaves the table empty.
		new NetworkBroadcast().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertTrue(api.getStore().table("OpenRecords").isEmpty());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// On wifi the waiting record is sent.
		new NetworkBroadcast().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertEquals("k1", api.getStore().table("OpenRecords").get(0).get("KeyId").getAsString());
	}

	@Test
	public void twoOpensInARowAreEachUploadedOnce() throws Exception {
		logIn("13912345678");
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi from the start, so each record is sent as it is added.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NetworkController.getInstance().addOpenRecord(new MyKeyBean("k1", 1, 0, 86, MyKeyBean.RESULT_OPEN_SUCCESS, 0, ""));
		NetworkController.getInstance().addOpenRecord(new MyKeyBean("k2", 1, 0, 86, MyKeyBean.RESULT_OPEN_SUCCESS, 0, ""));
		settle();
		// Exactly two rows: each record is sent once, with neither dropped nor sent again by the
		// second add.
		assertEquals(2, api.getStore().table("OpenRecords").size());
	}
}
