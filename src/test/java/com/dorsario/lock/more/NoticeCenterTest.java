/*
 * Robolectric tests of the message centre. openCategories reaches the category list from the "me"
 * tab and expects three categories. openCategory clicks the category of a given send class type
 * and builds the message list from the intent that click started. The assertions expect the store
 * behind api to hold an invitation and an unread system message for the logged-in users. The
 * unread badge on the main GZF screen follows PrefsUtil's message count, and a logged-out click on
 * the notice row leads to LoginUi.
 */
package com.dorsario.lock.more;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.LoggedInTest;
import com.dorsario.lock.R;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.bean.MessageCategoryBean;
import com.dorsario.lock.invite.ReceiveKeyActivity;
import com.dorsario.lock.service.TerminusKeyReceive;
import com.dorsario.lock.ui.login.LoginUi;
import com.dorsario.lock.util.PrefsUtil;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre: categories, the messages of one, mark all read, answering a key invitation, the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCenterTest extends LoggedInTest {

	private NoticeCenterCategoryActivity openCategories() throws Exception {
		Intent intent = clickOnMe(R.id.mine_item_notice);
		// Asserting the target first makes the helper fail here if the click opened something
		// else, such as login.
		assertEquals(NoticeCenterCategoryActivity.class.getName(), intent.getComponent().getClassName());
		NoticeCenterCategoryActivity categories = Robolectric.buildActivity(NoticeCenterCategoryActivity.class, intent).setup().get();
		settle();
		// Exactly three categories are expected, and the later lookups by send class type depend
		// on that.
		assertEquals(3, categories.categories.size());
		return categories;
	}

	private NoticeCenterUi openCategory(NoticeCenterCategoryActivity categories, int type) throws Exception {
		// Every category with the type is clicked, but only the first started intent is used. If
		// no category has the type, nothing is started and the intent passed on is null.
		for (int i = 0; i < categories.categories.size(); i++) {
			if (categories.categories.get(i).getSendClassType() == type) {
				categories.listView.performItemClick(null, i, i);
			}
		}
		Intent intent = shadowOf(categories).getNextStartedActivity();
		NoticeCenterUi notices = Robolectric.buildActivity(NoticeCenterUi.class, intent).setup().get();
		settle();
		return notices;
	}

	@Test
	public void aTappedPushNotificationOpensTheNoticeCentre() throws Exception {
		logIn("13912345678");
		// The receiver is given the JPush opened-notification action and starts the category
		// screen from the application, so the started intent is read from the application's shadow
		// and not from an activity's.
		new TerminusKeyReceive().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 12));
		Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(NoticeCenterCategoryActivity.class.getName(), opened.getComponent().getClassName());
		NoticeCenterCategoryActivity centre = Robolectric.buildActivity(NoticeCenterCategoryActivity.class, opened).setup().get();
		settle();
		assertEquals(3, centre.categories.size());
	}

	@Test
	public void aKeyInvitationIsOpenedFromItsCategoryAndAccepted() throws Exception {
		logIn("13800138000");
		// One unread message in preferences makes the main screen's badge read "1".
		PrefsUtil.setMessageCount(app, 1);
		ActivityController<SmartMainGZF> main = Robolectric.buildActivity(SmartMainGZF.class).setup();
		assertEquals("1", ((TextView) main.get().findViewById(R.id.badge)).getText().toString());
		// Type 1 is the category holding the invitation, and its single row opens the acceptance
		// screen.
		NoticeCenterUi notices = openCategory(openCategories(), 1);
		assertEquals(1, notices.notices.size());
		notices.listView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(notices).getNextStartedActivity();
		assertEquals(ReceiveKeyActivity.class.getName(), intent.getComponent().getClassName());

		ReceiveKeyActivity receive = Robolectric.buildActivity(ReceiveKeyActivity.class, intent).setup().get();
		settle();
		// After loading settles, the invitation text must contain the inviter's name.
		assertTrue(((TextView) receive.findViewById(R.id.invite_message)).getText().toString().contains("张先生"));
		receive.findViewById(R.id.accept_invitation).performClick();
		settle();
		assertEquals(app.getString(R.string.invite_accept_success), ShadowToast.getTextOfLatestToast());
		assertTrue(receive.isFinishing());
		// Accepting sets the stored message count to 0. The badge hides only after the main screen
		// is paused and resumed, so the test cycles it before checking.
		assertEquals(0, PrefsUtil.getMessageCount(app));
		main.pause().resume();
		assertEquals(View.GONE, main.get().findViewById(R.id.badge).getVisibility());
		// Acceptance sets the invitation's State to 1 and adds a UserHouses row for the accepting
		// user.
		JsonObject invitation = api.getStore().table("Invitations").get(0);
		assertEquals(1, invitation.get("State").getAsInt());
		assertNotNull(api.getStore().first("UserHouses", "UserId", AppApplication.getInstance().getLoginUserId()));
	}

	@Test
	public void openingTheSystemCategoryMarksAllItsMessagesRead() throws Exception {
		logIn("13912345678");
		NoticeCenterCategoryActivity categories = openCategories();
		MessageCategoryBean system = null;
		for (MessageCategoryBean category : categories.categories) {
			// Type 0 is the system category. If none matched, system stays null and the next line
			// throws.
			if (category.getSendClassType() == 0) {
				system = category;
			}
		}
		assertEquals(1, system.getNoReadCount());
		NoticeCenterUi notices = openCategory(categories, 0);
		assertEquals(1, notices.notices.size());
		// Opening the category writes one NoticeReads row for the user.
		assertEquals(1, api.getStore().find("NoticeReads", "UserId", AppApplication.getInstance().getLoginUserId()).size());
	}

	@Test
	public void anInvitationForSomeoneElseIsRefusedAndTheLoggedOutGoToLogin() throws Exception {
		// Before any login, the notice row leads to the login screen.
		assertEquals(LoginUi.class.getName(), clickOnMe(R.id.mine_item_notice).getComponent().getClassName());

		logIn("13912345678");
		// The invitation in the store is not addressed to this user. Its id and a message id are
		// passed as the extras the list would send.
		String id = api.getStore().table("Invitations").get(0).get("Id").getAsString();
		ReceiveKeyActivity receive = Robolectric.buildActivity(ReceiveKeyActivity.class,
				new Intent(app, ReceiveKeyActivity.class).putExtra("recordId", id).putExtra("messageId", "1")).setup().get();
		AppApplication.getInstance().setUpdateHandler(new android.os.Handler());
		settle();
		receive.findViewById(R.id.accept_invitation).performClick();
		settle();
		// The refusal toast text is fixed in the code, and the invitation's State stays 0.
		assertEquals("该邀请不是发给您的", ShadowToast.getTextOfLatestToast());
		assertEquals(0, api.getStore().table("Invitations").get(0).get("State").getAsInt());
	}
}
