/*
 * Walks a scene from naming through device choice to saving, then runs a saved scene from the box
 * home. The name screen opens the device screen only when the box has scene devices. The device
 * screen creates the scene row once it is built, lists the candidates and passes the ticked ones
 * on, and AddQjActivity saves which of those are switched on. Devices come either from rows
 * written by addRemote or from sub-devices registered on box, and the box's channel states show
 * what running a scene sent.
 */
package com.elrario.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsario.lock.R;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.model.ItemEntry;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.model.SceneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scenes: name a scene, pick the box's AC/purifier/humidifier devices, choose which to switch on, save, run it from the box home. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest extends BoxTest {

	/**
	 * Stores a remote under the bound box with the given mark, name and type.
	 */
	private void addRemote(BoxRepository db, String mark, String name, String type) {
		RemoteInfo remote = new RemoteInfo();
		remote.setBoxMac(MAC);
		remote.setMac(mark);
		remote.setName(name);
		remote.setType(type);
		db.insertRemote(remote);
	}

	/**
	 * Builds a new row view on each call with no recycled view. A tick set on it and read back
	 * through a later row call holds only if the adapter keeps the tick in its data.
	 */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void nameChooseAndSaveAScene() {
		bindBox();
		BoxRepository db = new BoxRepository(app);
		addRemote(db, "901000000000000000000001", "空调", "11");
		addRemote(db, "A01000000000000000000002", "净化器", "12");
		// The TV has an empty mark and type 1, and is left out of the device list, which holds
		// only the other two.
		addRemote(db, "", "电视", "1");

		AddQjNameActivity naming = Robolectric.buildActivity(AddQjNameActivity.class).setup().get();
		naming.findViewById(R.id.btn_qjName_next).performClick();
		// Next with no name shows isEmpty_quanjing_name.
		assertEquals(naming.getString(R.string.isEmpty_quanjing_name), ShadowToast.getTextOfLatestToast());
		((EditText) naming.findViewById(R.id.et_qj_name_name)).setText(" 回家 ");
		naming.findViewById(R.id.btn_qjName_next).performClick();
		Intent next = shadowOf(naming).getNextStartedActivity();
		assertEquals(QjAddShebeiActivity.class.getName(), next.getComponent().getClassName());
		List<SceneInfo> scenes = db.queryScenes(MAC);
		// No scene exists yet; it appears only once the device screen is built from the intent,
		// under the trimmed name "回家".
		assertEquals(0, scenes.size());

		QjAddShebeiActivity choose = Robolectric.buildActivity(QjAddShebeiActivity.class, next).setup().get();
		scenes = db.queryScenes(MAC);
		assertEquals(1, scenes.size());
		assertEquals("回家", scenes.get(0).getName());
		ListView devices = (ListView) choose.findViewById(R.id.qj_listview);
		assertEquals(2, devices.getAdapter().getCount());
		// Confirming with nothing ticked shows str_choose_device.
		choose.findViewById(R.id.title_right_btn).performClick();
		assertEquals(choose.getString(R.string.str_choose_device), ShadowToast.getTextOfLatestToast());
		((CheckBox) row(devices, 1).findViewById(R.id.qj_shebei_check)).setChecked(true);
		choose.findViewById(R.id.title_right_btn).performClick();
		next = shadowOf(choose).getNextStartedActivity();
		assertEquals(AddQjActivity.class.getName(), next.getComponent().getClassName());

		AddQjActivity scene = Robolectric.buildActivity(AddQjActivity.class, next).setup().get();
		ListView items = (ListView) scene.findViewById(R.id.list_qj_addScene);
		// Only the ticked device, row 1, reaches the scene screen.
		assertEquals(1, items.getAdapter().getCount());
		((CheckBox) row(items, 0).findViewById(R.id.qj_shebei_check)).setChecked(true);
		scene.findViewById(R.id.btn_menu).performClick();
		assertEquals(scene.getString(R.string.add_scene_success), ShadowToast.getTextOfLatestToast());
		// The scenes list was read before saving, and its scene id keys the saved items.
		String sceneId = scenes.get(0).getSceneId();
		// Row 1 was the purifier: its item is saved once with checked 1, and it is the scene's
		// only key.
		List<ItemEntry> saved = db.querySceneItems(MAC, "A01000000000000000000002", sceneId);
		assertEquals(1, saved.size());
		assertEquals(1, saved.get(0).getChecked());
		assertEquals("A01000000000000000000002", db.queryKeysOfScene(sceneId).get(0));
	}

	/**
	 * Marks of the AC and purifier that the later tests register on box.
	 */
	private static final String AC = "901000000000000000000001";
	private static final String PURIFIER = "A01000000000000000000002";

	/** From the box list to the devices of a new scene, on the box home's second tab (添加情景). */
	private QjAddShebeiActivity newSceneFromHome(MyYkqActivity home) {
		// The home's second tab is chosen before my_search, which then opens the naming screen.
		home.findViewById(R.id.second_tab_text).performClick();
		home.findViewById(R.id.my_search).performClick();
		AddQjNameActivity naming = next(home, AddQjNameActivity.class);
		((EditText) naming.findViewById(R.id.et_qj_name_name)).setText("回家");
		naming.findViewById(R.id.btn_qjName_next).performClick();
		return next(naming, QjAddShebeiActivity.class);
	}

	/**
	 * Taps the first row of a fresh box list and returns the home that tap started.
	 */
	private MyYkqActivity openHome() throws Exception {
		BindBoxActivity boxes = Robolectric.buildActivity(BindBoxActivity.class).setup().get();
		shadowOf((ListView) boxes.findViewById(R.id.hezi_list)).performItemClick(0);
		MyYkqActivity home = next(boxes, MyYkqActivity.class);
		settle();
		return home;
	}

	@Test
	public void theDevicesTheBoxListsCanGoInAScene() throws Exception {
		bindBox();
		box.addSubDevice("901", AC, 1);
		box.addSubDevice("A01", PURIFIER, 1);
		// Both registered sub-devices are listed.
		QjAddShebeiActivity choose = newSceneFromHome(openHome());
		assertEquals(2, ((ListView) choose.findViewById(R.id.qj_listview)).getAdapter().getCount());
	}

	@Test
	public void theDevicesAndTheTickStayWhenTheUserLeavesTheAppAndComesBack() throws Exception {
		bindBox();
		box.addSubDevice("901", AC, 1);
		box.addSubDevice("A01", PURIFIER, 1);
		QjAddShebeiActivity choose = newSceneFromHome(openHome());
		ListView devices = (ListView) choose.findViewById(R.id.qj_listview);
		((CheckBox) row(devices, 1).findViewById(R.id.qj_shebei_check)).setChecked(true);

		// Takes the device screen through pause, stop, restart, start and resume, as when the user
		// leaves and comes back; the same list still has both rows and row 1's tick.
		last.pause().stop().restart().start().resume();
		assertEquals(2, devices.getAdapter().getCount());
		assertTrue(((CheckBox) row(devices, 1).findViewById(R.id.qj_shebei_check)).isChecked());
	}

	@Test
	public void tappingASceneSwitchesItsDevicesAtTheBox() throws Exception {
		bindBox();
		box.addSubDevice("901", AC, 1);
		box.addSubDevice("A01", PURIFIER, 1);
		MyYkqActivity home = openHome();
		// Kept because newSceneFromHome moves last to later screens, while the home must be paused
		// and resumed further down.
		ActivityController<? extends Activity> homeController = last;
		QjAddShebeiActivity choose = newSceneFromHome(home);
		ListView devices = (ListView) choose.findViewById(R.id.qj_listview);
		((CheckBox) row(devices, 0).findViewById(R.id.qj_shebei_check)).setChecked(true);
		((CheckBox) row(devices, 1).findViewById(R.id.qj_shebei_check)).setChecked(true);
		// Both devices go on to the scene screen.
		choose.findViewById(R.id.title_right_btn).performClick();
		AddQjActivity scene = next(choose, AddQjActivity.class);
		// on in the scene: the AC; the purifier stays unticked, so the scene switches it off
		((CheckBox) row((ListView) scene.findViewById(R.id.list_qj_addScene), 0).findViewById(R.id.qj_shebei_check))
				.setChecked(true);
		scene.findViewById(R.id.btn_menu).performClick();

		// The home is paused and resumed before its scene list's first row, now the saved scene,
		// is tapped.
		homeController.pause().resume();
		settle();
		shadowOf((ListView) home.findViewById(R.id.second_list)).performItemClick(0);
		settle();
		// The AC reads 1 and the purifier 2, the same values the plug test reads after its open
		// and close taps.
		assertEquals(1, box.getChannelState(AC, 1));
		assertEquals(2, box.getChannelState(PURIFIER, 1));
	}

	@Test
	public void aBoxWithoutSceneDevicesGetsNoScene() {
		bindBox();
		BoxRepository db = new BoxRepository(app);
		addRemote(db, "", "电视", "1");
		AddQjNameActivity naming = Robolectric.buildActivity(AddQjNameActivity.class).setup().get();
		((EditText) naming.findViewById(R.id.et_qj_name_name)).setText("回家");
		naming.findViewById(R.id.btn_qjName_next).performClick();
		assertEquals(naming.getString(R.string.scene_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(naming).getNextStartedActivity());
	}
}
