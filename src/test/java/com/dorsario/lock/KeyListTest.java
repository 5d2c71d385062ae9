/*
 * Exercises KeyListActivity and the remote key screens against ApiServer. logInWithAhouse
 * registers a user, binds it to a level-3 building and lets SmartMainGZF log in, after which the
 * server holds one remote key for that user. Tests read the two list pages, or open
 * KeyControlRemote from the remote row and follow its alias, group, delete and authorization
 * flows. They check both the screens and the server's tables through api.getStore(). settle()
 * follows each action that waits on the server; checks made without it cover what the app decides
 * by itself.
 */
package com.dorsario.lock;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.data.KeyManager;
import com.dorsario.lock.util.PrefsUtil;
import com.ble.core.HexEncoder;
import com.elrario.ble.Bean.TerminusKeyBean;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The keys tab: its two pages, and a remote key's own screen (alias, group, delete). */
@RunWith(RobolectricTestRunner.class)
public class KeyListTest extends AppTest {
	/**
	 * The logged-in user's phone number, which the authorization form must also refuse as the
	 * user's own.
	 */
	static final String PHONE = "13912345678";

	@Before
	public void freshKeyStore() {
		// the key store is a process-wide singleton; each test's application has its own database
		ReflectionHelpers.setStaticField(KeyManager.class, "instance", null);
	}

	/** A user with a house (so a remote key on the server) logs in as the app does at start. */
	protected void logInWithAhouse() throws Exception {
		registerUser(PHONE, "secret1");
		// The user's server Id is read back through the Ln column because binding needs it.
		String userId = api.getStore().first("Users", "Ln", PHONE).get("Id").getAsString();
		JsonObject house = null;
		for (JsonObject b : api.getStore().table("Buildings")) {
			// The first building at level 3 is taken as the house. If there is none, house stays
			// null and the post below throws.
			if (b.get("Level").getAsInt() == 3) {
				house = b;
				break;
			}
		}
		// The remark given here later shows as the remote key's alias.
		post("VillageInfo/BindHouse", "userid", userId, "villageid", house.get("Village_Id").getAsString(),
				"houseid", house.get("Id").getAsString(), "remark", "我家");
		// The saved credentials let SmartMainGZF log in during setup; settle lets the login
		// request answer.
		PrefsUtil.saveAccount(PrefsUtil.getPreferences(app), PHONE, "secret1", true, true);
		Robolectric.buildActivity(SmartMainGZF.class).setup();
		settle();
		assertTrue(AppApplication.getInstance().isLoggedIn());
	}

	protected KeyListActivity openKeys() throws Exception {
		KeyListActivity keys = Robolectric.buildActivity(KeyListActivity.class,
				new Intent(app, KeyListActivity.class)).setup().get();
		// settle lets both pages receive the server's keys before the test reads them.
		settle();
		return keys;
	}

	private static ListView list(KeyListActivity keys, int id) {
		return (ListView) keys.findViewById(id);
	}

	private static String text(ListView list, int position, int id) {
		// Each row is built afresh through the adapter with no view to reuse, so it reflects the
		// adapter's data rather than what is drawn.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bothPagesShowTheStoredKeysAndTheServersOnes() throws Exception {
		TerminusKeyBean paired = new TerminusKeyBean();
		paired.setAddress("C8:FD:19:00:00:07");
		paired.setName("TSL-1007");
		paired.setPassword("654321");
		paired.setChipId("000000000000000000000007");
		// Stored before login, so the lock page shows this paired key next to the server's remote
		// key.
		HexEncoder.insertKey(app, paired);
		logInWithAhouse();
		KeyListActivity keys = openKeys();

		ListView locks = list(keys, R.id.lock_key_list);
		assertEquals(1, locks.getAdapter().getCount());
		assertEquals("TSL-1007", text(locks, 0, R.id.gzf_device_name));
		// findDevice returns the entry for the paired key's MAC.
		assertEquals("C8:FD:19:00:00:07", KeyListActivity.findDevice("C8:FD:19:00:00:07").getMac());

		ListView remote = list(keys, R.id.remote_key_list);
		assertEquals(1, remote.getAdapter().getCount());
		assertEquals("我家", text(remote, 0, R.id.key_alias));
		// The server key's time column shows the key_forever text.
		assertEquals(app.getString(R.string.key_forever), text(remote, 0, R.id.key_time));
		assertEquals(1, KeyManager.getInstance().getKeys().size());
		// Static state holds one house and a first group containing the single key.
		assertEquals(1, KeyListActivity.houses.size());
		assertEquals(1, KeyListActivity.keyGroups.get(0).getKeys().size());

		// The compare tab moves both the pager and the static currentPage to page 1.
		keys.findViewById(R.id.tab_compare).performClick();
		assertEquals(1, ((ViewPager) keys.findViewById(R.id.keylist_view_pager)).getCurrentItem());
		assertEquals(1, KeyListActivity.currentPage);
	}

	@Test
	public void aKeyTheServerDroppedLeavesThePhone() throws Exception {
		logInWithAhouse();
		KeyListActivity keys = openKeys();
		assertEquals(1, list(keys, R.id.remote_key_list).getAdapter().getCount());

		// Emptying RemoteKeys on the server and refreshing removes the key from the list and from
		// KeyManager, and shows the empty view.
		api.getStore().table("RemoteKeys").clear();
		KeyListActivity.remoteFragment.refresh();
		settle();
		assertEquals(0, list(keys, R.id.remote_key_list).getAdapter().getCount());
		assertEquals(View.VISIBLE, keys.findViewById(R.id.remote_key_empty).getVisibility());
		assertTrue(KeyManager.getInstance().getKeys().isEmpty());
	}

	/** Opens the remote key's screen the way its row does. */
	protected KeyControlRemote openRemoteKey(KeyListActivity keys) {
		// Row 0 is the only remote key; the intent it starts must target KeyControlRemote.
		list(keys, R.id.remote_key_list).performItemClick(null, 0, 0);
		Intent intent = shadowOf(keys).getNextStartedActivity();
		assertEquals(KeyControlRemote.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(KeyControlRemote.class, intent).setup().get();
	}

	@Test
	public void aRemoteKeyIsRenamedAndItsGroupShown() throws Exception {
		logInWithAhouse();
		KeyControlRemote screen = openRemoteKey(openKeys());
		// The key shows the default group and the others text as its creator.
		assertEquals(app.getString(R.string.key_group_default),
				((TextView) screen.findViewById(R.id.key_group_name)).getText().toString());
		assertEquals(app.getString(R.string.others),
				((TextView) screen.findViewById(R.id.key_created_user)).getText().toString());

		screen.findViewById(R.id.key_alias_set).performClick();
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input);
		assertEquals("我家", input.getText().toString());
		// A blank alias is ignored and the old alias stays.
		input.setText("  ");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("我家", ((TextView) screen.findViewById(R.id.key_alias)).getText().toString());

		screen.findViewById(R.id.key_alias_set).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).setText("大门");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// A real alias updates the screen, shows the success toast and reaches the key held in
		// KeyManager.
		assertEquals("大门", ((TextView) screen.findViewById(R.id.key_alias)).getText().toString());
		assertEquals(app.getString(R.string.key_setting_alias_success), ShadowToast.getTextOfLatestToast());
		assertEquals("大门", KeyManager.getInstance().getKeys().get(0).getAlias());

		screen.findViewById(R.id.myremotekey_changegroup).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choice_items);
		// The change-group dialog offers one choice per key group.
		assertEquals(KeyListActivity.keyGroups.size(), ((android.view.ViewGroup) ShadowDialog
				.getLatestDialog().findViewById(R.id.choice_items)).getChildCount());
	}

	@Test
	public void aServerKeyCannotBeDeletedButALocalOneCan() throws Exception {
		logInWithAhouse();
		KeyControlRemote screen = openRemoteKey(openKeys());
		// A key that comes from the server has no delete button.
		assertEquals(View.GONE, screen.findViewById(R.id.key_delete).getVisibility());

		MyKeyBean local = KeyManager.getInstance().getKeys().get(0);
		// Setting type 0 on the same key and passing it as the keybean extra makes the delete
		// button show.
		local.setType(0);
		screen = Robolectric.buildActivity(KeyControlRemote.class,
				new Intent(app, KeyControlRemote.class).putExtra("keybean", local)).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.key_delete).getVisibility());
		screen.findViewById(R.id.key_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Confirming finishes the screen, and the key leaves KeyManager both by id and from its
		// list.
		assertTrue(screen.isFinishing());
		assertNull(KeyManager.getInstance().findById(local.getId()));
		assertFalse(KeyManager.getInstance().getKeys().contains(local));
	}

	@Test
	public void aKeyIsAuthorizedToAphoneForAwindowAndTheAuthorizationDeleted() throws Exception {
		// A second user is registered first so that the server can resolve the target phone.
		registerUser("13800138000", "other1");
		logInWithAhouse();
		KeyControlRemote control = openRemoteKey(openKeys());
		control.findViewById(R.id.key_shareble).performClick();
		Intent intent = shadowOf(control).getNextStartedActivity();
		DistanceAuthorizeRemoteKey form = Robolectric.buildActivity(DistanceAuthorizeRemoteKey.class, intent)
				.setup().get();
		EditText phone = (EditText) form.findViewById(R.id.et_input_phone);

		// An empty phone and the user's own phone are refused by the form without a request, so no
		// settle runs before these checks.
		form.findViewById(R.id.btn_authorize).performClick();
		assertEquals(app.getString(R.string.errMsg_empty_tel), ShadowToast.getTextOfLatestToast());
		phone.setText(PHONE);
		form.findViewById(R.id.btn_authorize).performClick();
		assertEquals(app.getString(R.string.errMsg_cannot_authorize_self), ShadowToast.getTextOfLatestToast());

		phone.setText("13800138000");
		form.findViewById(R.id.btn_authorize).performClick();
		settle();
		Intent success = shadowOf(form).getNextStartedActivity();
		assertEquals(DistanceAuthorizeSuccessActivity.class.getName(), success.getComponent().getClassName());
		JsonObject record = api.getStore().table("Authorizations").get(0);
		assertEquals("13800138000", record.get("UserTo").getAsString());
		long window = record.get("EndTime").getAsLong() - record.get("StartTime").getAsLong();
		// The stored window is one day in seconds, 86400, with 60 seconds of slack. The target
		// user also gets exactly one RemoteKeys row.
		assertEquals(24 * 3600, window, 60);
		String target = api.getStore().first("Users", "Ln", "13800138000").get("Id").getAsString();
		assertEquals(1, api.getStore().find("RemoteKeys", "UserId", target).size());

		DistanceAuthorizeSuccessActivity done = Robolectric.buildActivity(DistanceAuthorizeSuccessActivity.class,
				success).setup().get();
		String code = record.get("Code").getAsString();
		// tv_digit10 shows the code from index 9 on; a ten-character code gives its last
		// character.
		assertEquals(code.substring(9), ((TextView) done.findViewById(R.id.tv_digit10)).getText().toString());
		assertEquals(View.VISIBLE, done.findViewById(R.id.tv_digit10).getVisibility());

		// 我的授权：列出并删除
		form.findViewById(R.id.btn_title_right).performClick();
		// btn_title_right opens the user's authorizations, which list the new record after settle.
		MyRemoteListsActivity mine = Robolectric.buildActivity(MyRemoteListsActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		settle();
		assertEquals(1, mine.records.size());
		assertEquals("13800138000", mine.records.get(0).getUserTo());
		mine.listView.performItemClick(null, 0, 0);
		// Confirming the delete clears the list and removes the target's remote key on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		settle();
		assertEquals(app.getString(R.string.authorize_deleted), ShadowToast.getTextOfLatestToast());
		assertTrue(mine.records.isEmpty());
		assertTrue(api.getStore().find("RemoteKeys", "UserId", target).isEmpty());
	}

	@Test
	public void theServerRefusesAnEndBeforeTheStart() throws Exception {
		logInWithAhouse();
		KeyControlRemote control = openRemoteKey(openKeys());
		control.findViewById(R.id.key_shareble).performClick();
		DistanceAuthorizeRemoteKey form = Robolectric.buildActivity(DistanceAuthorizeRemoteKey.class,
				shadowOf(control).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.et_input_phone)).setText("13800138000");
		TextView start = (TextView) form.findViewById(R.id.tv_start_time);
		((TextView) form.findViewById(R.id.tv_end_time)).setText(start.getText());
		form.findViewById(R.id.btn_authorize).performClick();
		settle();
		// The refusal comes from the server, so it appears only after settle and is shown
		// verbatim. Nothing is stored and no screen starts.
		assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(api.getStore().table("Authorizations").isEmpty());
	}
}
