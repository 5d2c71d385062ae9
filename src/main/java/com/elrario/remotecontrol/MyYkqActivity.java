/*
 * Shows the remotes and scenes stored for one box, identified by the "mac" intent extra, on two
 * tabs, and talks to that box over Bluetooth through the application's shared telecontrol object.
 * onResume reloads both lists from BoxRepository, deletes scenes with no keys, and sets which list
 * or empty layout is visible. It then resolves the Bluetooth device from boxInfo, registers
 * bleHandler and sends a query command. Each send method sets commandCode and builds a payload
 * with CommandBuilder before sending it. The static device, boxInfo, isFirstTab and
 * telecontrolHelper are shared by every instance of this activity.
 */
package com.elrario.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.widget.ProgressDialogFactory;
import com.dorsario.telecontrol.command.CommandBuilder;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.dorsario.telecontrol.model.RemoteItem;
import com.elrario.remotecontrol.model.ItemEntry;
import com.elrario.remotecontrol.model.KeyItem;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.model.SceneInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class MyYkqActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so a device resolved by one instance is reused by later ones. It is filled from
	 * boxInfo's address in onResume or connectDevice. sendQueryCommand, sendStatusQuery and the
	 * end of onResume return early while it is null.
	 */
	private static BluetoothDevice device;
	static RemoteItem telecontrolHelper;
	/**
	 * Chooses which tab onResume shows and what the add button opens in onAction. onClick switches
	 * it, and onStop sets it back to true so the next visit opens on the first tab.
	 */
	public static boolean isFirstTab = true;
	/**
	 * Replaced in onResume whenever the application holds a non-null callback value; otherwise the
	 * value from an earlier resume is kept.
	 */
	public static DeviceInfo boxInfo;
	List<String> pendingNames;
	BoxRepository database;
	String macAddress;
	private String deviceName;
	String dialogTitle;
	private Button addButton;
	SharedPreferences preferences;
	protected Dialog loadingDialog;
	SwipeMenuListView secondList;
	SwipeMenuListView firstList;
	List<RemoteInfo> firstItems;
	List<KeyItem> secondItems;
	List<SceneInfo> remoteItems;
	List<ItemEntry> extraItems;
	RelativeLayout firstEmptyLayout;
	private RelativeLayout firstTabLayout;
	private RelativeLayout secondTabLayout;
	private RelativeLayout secondEmptyLayout;
	private TextView firstTabText;
	private TextView secondTabText;
	private View firstTabIndicator;
	private View secondTabIndicator;

	Timer timer;
	TimerTask timerTask;

	RemoteListAdapter firstAdapter;
	SceneListAdapter secondAdapter;
	String boxType;
	/**
	 * Code of the last command issued: 10, 70, 71, 72, 78 or 84. It does not always match the code
	 * passed to sendCommand; sendQueryCommand stores 10 but sends with 71.
	 */
	int commandCode;
	private int page = 1;
	boolean pending = false;
	/**
	 * Each sender sets this to null before building, so a stale payload is never sent again when
	 * the builder returns nothing.
	 */
	private String commandPayload = null;
	int index = 0;
	private boolean enabled = true;
	int count = 0;

	/**
	 * Sent exactly as stored by sendLastCommand; if it is empty, that method shows the error
	 * toast.
	 */
	String pendingCode = null;

	@SuppressLint("HandlerLeak")
	private Handler bleHandler = new YkqBleHandler(this);
	Handler messageHandler = new YkqMessageHandler(this);

	Handler statusHandler = new YkqStatusHandler(this);

	Handler timeoutHandler = new YkqTimeoutHandler(this);

	/**
	 * Returns 1 when the repository finds at least one remote with this mark for the box, and 0
	 * when the query returns null or an empty list.
	 */
	int hasMatch(String macAddress, String mark) {
		List<RemoteInfo> temp = database.queryRemotesByMark(macAddress, mark);
		if (temp != null && temp.size() > 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * Builds a control command with code 71 and the given number and sends it under 71. Unlike
	 * sendQueryCommand there is no null check, so device must already be resolved. An empty
	 * payload shows the error toast instead of sending.
	 */
	private void sendSettingCommand(int commandNum, String macAddress) {
		commandCode = 71;
		commandPayload = null;
		commandPayload = CommandBuilder.buildControlCommand(
				this, device.getAddress(), macAddress, 71, commandNum);
		if (!TextUtils.isEmpty(commandPayload)) {
			AppApplication
					.getInstance().getTelecontrol()
					.sendCommand(this, device, commandPayload, 71);

		} else {
			ToastUtil.show(this, getString(R.string.error));
		}
	}

	/**
	 * The title comes from the dialogTitle field, not from the scene. SceneDialogListener receives
	 * the scene and handles the confirm action.
	 */
	void confirmRemove(final SceneInfo item) {
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		dialog.setCancelable(true);
		dialog.setTitle(dialogTitle);
		dialog.setMessage(getString(R.string.edit)).setDetailText("");
		dialog.setOnConfirmListener(new SceneDialogListener(this, item));
		dialog.show();
	}

	/**
	 * Unlike the other edit dialogs, this one also sets a header colour. The title, box address
	 * and mark are passed on to RemoteEditDialogListener.
	 */
	final void showEditDialog(final RemoteInfo item, final String title,
			final String macAddress, String mark) {
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		dialog.setCancelable(true);
		dialog.setTitle(title);
		dialog.setIconRes(R.color.hezi_dialog_header);
		dialog.setMessage(getString(R.string.edit)).setDetailText("");
		dialog.setOnConfirmListener(new RemoteEditDialogListener(this, item, title, macAddress, mark));
		dialog.show();
	}

	/**
	 * The box address given is shown as the dialog title and is also passed to the listener
	 * together with the key item.
	 */
	void confirmDeleteItem(final KeyItem item, final String macAddress) {
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		dialog.setCancelable(true);
		dialog.setTitle(macAddress);
		dialog.setMessage(getString(R.string.edit)).setDetailText("");
		dialog.setOnConfirmListener(new KeyItemDialogListener(this, item, macAddress));
		dialog.show();
	}

	/**
	 * Same steps as sendSettingCommand, but with code 72 for both building and sending.
	 */
	private void sendSettingCommand72(int commandNum, String macAddress) {
		commandCode = 72;
		commandPayload = null;
		commandPayload = CommandBuilder.buildControlCommand(this,
				device.getAddress(), macAddress, 72, commandNum);
		if (!TextUtils.isEmpty(commandPayload)) {
			AppApplication
					.getInstance().getTelecontrol()
					.sendCommand(this, device, commandPayload, 72);

		} else {
			ToastUtil.show(this, getString(R.string.error));
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must answer it. DeleteRemoteListener is given
	 * only the remote.
	 */
	void showDeleteDialog(final RemoteInfo remote, final String title) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(getString(R.string.text_remove_remote)).setCancelable(false);
		dialog.setOnConfirmListener(new DeleteRemoteListener(this, remote));
		dialog.show();
	}

	/**
	 * Stores commandCode 10 but builds the command with 71 and 99 and sends it under 71. It
	 * returns without any message when no device has been resolved.
	 */
	void sendQueryCommand(String macAddress) {
		commandCode = 10;
		commandPayload = null;
		if (device == null) {
			return;
		}
		commandPayload = CommandBuilder.buildControlCommand(this, device.getAddress(),
				macAddress, 71, 99);
		if (!TextUtils.isEmpty(commandPayload)) {
			AppApplication
					.getInstance().getTelecontrol()
					.sendCommand(this, device, commandPayload, 71);

		} else {
			ToastUtil.show(this, getString(R.string.error));
		}
	}

	/**
	 * Sends pendingCode as it is, under code 78, without building a new payload.
	 */
	private void sendLastCommand(String macAddress) {
		commandCode = 78;
		if (!TextUtils.isEmpty(pendingCode)) {
			AppApplication
					.getInstance().getTelecontrol()
					.sendCommand(this, device, pendingCode, 78);

		} else {
			ToastUtil.show(this, getString(R.string.error));
		}
	}

	/**
	 * Same as sendQueryCommand but with code 72. An empty payload is skipped without the error
	 * toast.
	 */
	final void sendStatusQuery(String macAddress) {
		commandCode = 10;
		commandPayload = null;
		if (device == null) {
			return;
		}
		commandPayload = CommandBuilder.buildControlCommand(this, device.getAddress(),
				macAddress, 72, 99);
		if (!TextUtils.isEmpty(commandPayload)) {
			AppApplication
					.getInstance().getTelecontrol()
					.sendCommand(this, device, commandPayload, 72);

		}
	}

	// Two-character header followed by 32-character records, one per remote.
	final List<RemoteInfo> parseRemoteList(String content) {

		// Only input of length 32n + 2 is accepted. For example, 66 characters gives 66 % 32 = 2,
		// so there are two records; 65 or 64 characters returns null, as does empty input. Inside
		// each 32-character record, character 0 is skipped, 1–3 are the type, 4–27 the
		// 24-character mac, 28–29 tId and 30–31 the channel.
		if (TextUtils.isEmpty(content) || ((content.length() % 32) != 2)) {
			return null;
		} else {
			List<RemoteInfo> items = new ArrayList<RemoteInfo>();
			String totalLength = content.substring(0, 2);
			// Records are cut from the text after the header, so record i starts at i * 32 in
			// data.
			String data = content.substring(2);
			// Integer division drops the two header characters: 66 / 32 = 2, which matches the
			// record count.
			for (int i = 0; i < content.length() / 32; i++) {
				RemoteInfo item = new RemoteInfo();
				String temp = data.substring(i * 32, i * 32 + 32);
				String type = temp.substring(1, 4);
				String mac = temp.substring(4, 28);
				String tId = temp.substring(28, 30);
				String channel = temp.substring(30, 32);
				// Each known type code is mapped to an internal type, a name string and an icon:
				// 901 to 11, A01 to 12, 511 to 14, 521 to 5, 701 to 15 and B01 to 18. Any other
				// code becomes type 0 with the default remote name. Status is set to "0" in every
				// branch.
				if ("901".equals(type)) {
					item.setType("11");
					item.setName(getString(R.string.air_conditioner));
					item.setIconRes(R.drawable.ac_on);
					item.setStatus("0");
				} else if ("A01".equals(type)) {
					item.setType("12");
					item.setName(getString(R.string.default_mark6));
					item.setIconRes(R.drawable.kongqi_bigger);
					item.setStatus("0");
				} else if ("511".equals(type)) {
					item.setType("14");
					item.setName(getString(R.string.curtain_remote_type1));
					item.setIconRes(R.drawable.curtain_gd);
					item.setStatus("0");
				} else if ("521".equals(type)) {
					item.setType("5");
					item.setName(getString(R.string.jms_remote));
					item.setIconRes(R.drawable.door_bigger);
					item.setStatus("0");
				} else if ("701".equals(type)) {
					item.setType("15");
					item.setName(getString(R.string.fans));
					item.setIconRes(R.drawable.fan);
					item.setStatus("0");
				} else if ("B01".equals(type)) {
					item.setType("18");
					item.setName(getString(R.string.fxq));
					item.setIconRes(R.drawable.humidifier);
					item.setStatus("0");
				} else {
					item.setType("0");
					item.setName(getString(R.string.remote_default));
					item.setIconRes(R.drawable.rc);
					item.setStatus("0");
				}

				// The id is a random 0–999 added to the current millisecond time cut to int. For
				// example, with a cut time of 1,000,000 and a random value of 42, the id is
				// 1,000,042. Cutting to int can make the result negative.
				Random random = new Random();
				int rdNumber = random.nextInt(1000)
						+ (int) System.currentTimeMillis();

				item.setId(rdNumber);
				item.setMac(mac);
				item.setChannel(channel);
				// Needs a resolved device, so it fails if the list is parsed before device is set.
				item.setBoxMac(device.getAddress());
				items.add(item);

			}
			return items;
		}
	}

	/**
	 * Shows a cancellable progress dialog and sends the connect command. It then starts
	 * ConnectTimeoutTask on a timer, which onStop cancels.
	 */
	final void connectDevice() {
		loadingDialog = ProgressDialogFactory.create(this,
				getString(R.string.connecting_device), true,
				new ConnectCancelListener(this));
		loadingDialog.setCanceledOnTouchOutside(false);
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// commandCode is set to 70, but the connect payload is sent under 60.
		commandCode = 70;
		commandPayload = null;

		// If no device is cached, it is built from boxInfo's address. An invalid address shows a
		// long toast, closes the progress dialog and returns before any timer starts.
		if (device == null) {

			if (BluetoothAdapter.checkBluetoothAddress(boxInfo
					.getAddress())) {
				device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
						boxInfo.getAddress());
			} else {
				Toast.makeText(this, getString(R.string.not_bt_address), Toast.LENGTH_LONG)
						.show();
				loadingDialog.dismiss();
				return;
			}
		}
		// Reached only with a resolved device; an invalid address returns above after the toast.
		commandPayload = CommandBuilder.buildConnectCommand(this,
				device.getAddress());
		if (!TextUtils.isEmpty(commandPayload)) {
			AppApplication
					.getInstance().getTelecontrol()
					.sendCommand(this, device, commandPayload, 60);
		} else {
			ToastUtil.show(this, getString(R.string.error));
		}

		// The task first runs 5000 ms after scheduling and then every 8000 ms until onStop cancels
		// it.
		timer = new Timer();
		timerTask = new ConnectTimeoutTask(this);
		timer.schedule(timerTask, 5000, 8000);
	}

	/**
	 * Must run after setContentView, because it looks up views in the inflated layout. onCreate
	 * calls it once.
	 */
	private void bindViews() {
		firstList = (SwipeMenuListView) findViewById(R.id.first_list);
		firstEmptyLayout = (RelativeLayout) findViewById(R.id.first_empty_layout);
		secondEmptyLayout = (RelativeLayout) findViewById(R.id.second_empty_layout);
		secondList = (SwipeMenuListView) findViewById(R.id.second_list);
		firstTabText = (TextView) findViewById(R.id.first_tab_text);
		secondTabText = (TextView) findViewById(R.id.second_tab_text);
		firstTabLayout = (RelativeLayout) findViewById(R.id.first_tab_layout);
		secondTabLayout = (RelativeLayout) findViewById(R.id.second_tab_layout);
		firstTabIndicator = findViewById(R.id.first_tab_indicator);
		secondTabIndicator = findViewById(R.id.second_tab_indicator);
		// The tab texts and the tab layouts all share this activity as their click listener; the
		// tab texts are the ids that onClick switches on.
		firstTabText.setOnClickListener(this);
		secondTabText.setOnClickListener(this);
		firstTabLayout.setOnClickListener(this);
		secondTabLayout.setOnClickListener(this);

		// The remote list gets a swipe menu, item clicks and long clicks. The scene list below
		// gets a swipe menu and item clicks only.
		RemoteMenuCreator creator = new RemoteMenuCreator(this);
		firstList.setOnMenuItemClickListener(new RemoteMenuItemClickListener(this));
		firstList.setMenuCreator(creator);
		firstList.setOnItemClickListener(new RemoteItemClickListener(this));
		firstList.setOnItemLongClickListener(new RemoteItemLongClickListener(this));
		SceneMenuCreator sceneMenuCreator = new SceneMenuCreator(this);
		secondList.setMenuCreator(sceneMenuCreator);
		secondList.setOnMenuItemClickListener(new SceneMenuItemClickListener(this));
		secondList.setOnItemClickListener(new SceneItemClickListener(this));
	}

	public void showRenameDialog(final RemoteInfo remote, final String title) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(getString(R.string.edit_item)).setCancelable(false);
		dialog.setOnConfirmListener(new RenameRemoteListener(this, title, remote));
		dialog.show();
	}

	/**
	 * Runs only for the my_search button. On the first tab it opens AddYkqActivity. On the second
	 * tab a scene can be added only if the box has a remote of type 11, 12 or 18, the types
	 * parseRemoteList gives to 901, A01 and B01. Otherwise it shows a toast.
	 */
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.my_search:
			if (isFirstTab) {
				addButton.setText(getString(R.string.add_remote));
				Intent intent = new Intent(this, AddYkqActivity.class);
				startActivity(intent);
			} else {

				addButton.setText(getString(R.string.add_scene));
				List<RemoteInfo> temps = database
						.queryRemotesByTypes(macAddress, "11", "12", "18");
				if (temps != null && temps.size() > 0) {
					Intent intent = new Intent(this, AddQjNameActivity.class);
					startActivity(intent);
				} else {

					ToastUtil.show(this, getString(R.string.un_add_scene_skill));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The first-tab text shows the remote list or its empty layout. The second-tab text shows the
	 * scene list or its empty layout, and also swaps the tab colours and the add button label.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_tab_text:
			isFirstTab = true;
			addButton.setText(getString(R.string.add_remote));

			firstTabText.setTextColor(getResources().getColor(R.color.green));
			firstTabIndicator.setBackgroundResource(R.color.green);
			secondTabText.setTextColor(getResources().getColor(R.color.text3));
			secondTabIndicator.setBackgroundResource(R.color.gray50);

			// The two checks run in order, so the secondItems block can undo the firstItems block.
			// For example, with firstItems null and secondItems of size 3, the first block shows
			// the empty layout and the second hides it again and shows the list.
			if (firstItems != null) {
				if (firstItems.size() > 0) {
					firstEmptyLayout.setVisibility(View.GONE);
					firstList.setVisibility(View.VISIBLE);
					secondList.setVisibility(View.GONE);
					secondEmptyLayout.setVisibility(View.GONE);
					// A new adapter is created on every tab switch instead of refreshing the
					// existing one.
					firstAdapter = new RemoteListAdapter(
							this);
					firstList.setAdapter(firstAdapter);
				} else {
					if ((secondItems == null || secondItems.size() == 0)) {
						firstList.setVisibility(View.GONE);
						firstEmptyLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				secondEmptyLayout.setVisibility(View.GONE);
				firstEmptyLayout.setVisibility(View.VISIBLE);
			}

			if (secondItems != null) {
				if (secondItems.size() > 0) {
					firstEmptyLayout.setVisibility(View.GONE);
					firstList.setVisibility(View.VISIBLE);
					secondEmptyLayout.setVisibility(View.GONE);
					firstAdapter = new RemoteListAdapter(
							this);
					firstList.setAdapter(firstAdapter);
				} else {
					if ((firstItems == null || firstItems.size() == 0)) {
						firstList.setVisibility(View.GONE);
						firstEmptyLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				secondEmptyLayout.setVisibility(View.GONE);
				firstEmptyLayout.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.second_tab_text:
			isFirstTab = false;
			addButton.setText(getString(R.string.add_scene));
			firstTabText.setTextColor(getResources().getColor(R.color.text3));
			secondTabText.setTextColor(getResources().getColor(R.color.green));
			firstTabIndicator.setBackgroundResource(R.color.gray50);
			secondTabIndicator.setBackgroundResource(R.color.green);

			// The scene list is shown only when remoteItems has at least one entry. Otherwise its
			// empty layout is shown and both first-tab views are hidden.
			if (remoteItems != null && remoteItems.size() > 0) {
					secondList.setVisibility(View.VISIBLE);

				firstList.setVisibility(View.GONE);
				secondEmptyLayout.setVisibility(View.GONE);
				firstEmptyLayout.setVisibility(View.GONE);
			} else {
				secondList.setVisibility(View.GONE);
				firstEmptyLayout.setVisibility(View.GONE);
				secondEmptyLayout.setVisibility(View.VISIBLE);
				firstList.setVisibility(View.GONE);
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ykq);
		macAddress = getIntent().getStringExtra("mac");
		deviceName = getIntent().getStringExtra("name");
		addButton = (Button) findViewById(R.id.my_search);
		boxType = getIntent().getStringExtra("box_type");
		if (!TextUtils.isEmpty(deviceName)) {
			setTitle3(deviceName);
		} else {
			setTitle3(getString(R.string.default_deivice_name));
		}
		pendingNames = new ArrayList<String>();
		bindViews();
		preferences = PrefsUtil.getPreferences(this);
		telecontrolHelper = new RemoteItem();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new repository is created on every resume, and all lists below are reloaded from it.
		database = new BoxRepository(this);
		secondItems = database.queryKeyItems(macAddress);
		List<SceneInfo> scenInfo = database.queryScenes(macAddress);
		if (scenInfo != null) {
			// Drop scenes that have no keys left.
			for (int i = 0; i < scenInfo.size(); i++) {
				SceneInfo item = scenInfo.get(i);
				if (database.queryKeysOfScene(item.getSceneId()).size() <= 0) {
					database.deleteScene(item.getSceneId());
				}
			}
		}

		// Scenes are queried again so that any scene just deleted above does not appear in the
		// list.
		remoteItems = database.queryScenes(macAddress);
		if (remoteItems != null) {
			if (remoteItems.size() > 0) {
					if (!isFirstTab) {
						firstEmptyLayout.setVisibility(View.GONE);
						secondList.setVisibility(View.VISIBLE);
						firstList.setVisibility(View.GONE);
					}
			} else {
				secondEmptyLayout.setVisibility(View.VISIBLE);
				secondList.setVisibility(View.GONE);
			}
			// The existing scene adapter is refreshed if there is one; otherwise a new one is
			// created. Either way it is set on the list again.
			if (secondAdapter != null) {
				secondAdapter.notifyDataSetChanged();
			} else {
				secondAdapter = new SceneListAdapter(this);
				
			}
			secondList.setAdapter(secondAdapter);
		} else {
			secondEmptyLayout.setVisibility(View.VISIBLE);
			secondList.setVisibility(View.GONE);
		}

		// Stored key items decide whether the remote list or its empty layout is shown.
		if (secondItems != null) {
			if (secondItems.size() > 0) {
				firstEmptyLayout.setVisibility(View.GONE);
				secondList.setVisibility(View.GONE);
				firstList.setVisibility(View.VISIBLE);
				firstAdapter = new RemoteListAdapter(
						this);
				firstList.setAdapter(firstAdapter);
			} else {
				if ((firstItems == null || firstItems.size() == 0)) {
					firstList.setVisibility(View.GONE);
					firstEmptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// This final pass by tab runs last, so it overrides the visibility set above. The list for
		// the other tab is always hidden.
		if (isFirstTab) {
			secondTabIndicator.setBackgroundResource(R.color.gray50);
			firstTabIndicator.setBackgroundResource(R.color.green);
			firstTabText.setTextColor(getResources().getColor(R.color.green));
			secondTabText.setTextColor(getResources().getColor(R.color.text3));
			if (firstItems != null) {
				if (firstItems.size() > 0) {
					firstList.setVisibility(View.VISIBLE);
					firstEmptyLayout.setVisibility(View.GONE);
				}
			} else {
				if ((secondItems == null || secondItems.size() == 0)) {
					firstList.setVisibility(View.GONE);
					firstEmptyLayout.setVisibility(View.VISIBLE);
				}
			}

			if (secondItems != null) {
				if (secondItems.size() > 0) {
					firstList.setVisibility(View.VISIBLE);
					firstEmptyLayout.setVisibility(View.GONE);
				}
			} else {
				if ((firstItems == null || firstItems.size() == 0)) {
					firstList.setVisibility(View.GONE);
					firstEmptyLayout.setVisibility(View.VISIBLE);
				}
			}

			secondList.setVisibility(View.GONE);
			secondEmptyLayout.setVisibility(View.GONE);
		} else {

			firstTabText.setTextColor(getResources().getColor(R.color.text3));
			secondTabText.setTextColor(getResources().getColor(R.color.green));
			firstTabIndicator.setBackgroundResource(R.color.gray50);
			secondTabIndicator.setBackgroundResource(R.color.green);
			if (remoteItems != null) {
				if (remoteItems.size() > 0) {
					secondList.setVisibility(View.VISIBLE);
					secondEmptyLayout.setVisibility(View.GONE);
				}
			} else {
				secondList.setVisibility(View.GONE);
				secondEmptyLayout.setVisibility(View.VISIBLE);
			}
			firstList.setVisibility(View.GONE);
			firstEmptyLayout.setVisibility(View.GONE);
		}
		// The application's callback value, when present, replaces the static boxInfo before the
		// device is resolved.
		if (AppApplication.getInstance().getTelecontrolCallback() != null) {
			boxInfo = AppApplication.getInstance().getTelecontrolCallback();
		}
		if (boxInfo != null) {
			if (BluetoothAdapter.checkBluetoothAddress(boxInfo.getAddress())) {
				device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
						boxInfo.getAddress());
			} else {
				ToastUtil.show(this, getString(R.string.not_bt_address));
			}
			// The telecontrol object is created on first use, before bleHandler is registered, so
			// the replies to the query below reach this activity.
			if (AppApplication.getInstance()
					.getTelecontrol() == null) {
				AppApplication.getInstance()
						.createTelecontrol();
			}
			AppApplication
					.getInstance().getTelecontrol()
					.setHandler(bleHandler);
			// Like connectDevice, the query is skipped when no device could be resolved from the
			// box address.
			if (device == null) {
				return;
			}
			// The query is built from the device address alone and sent under 84. An empty payload
			// shows the error toast.
			commandCode = 84;
			commandPayload = null;
			commandPayload = CommandBuilder.buildQueryCommand(this,
					device.getAddress());
			if (!TextUtils.isEmpty(commandPayload)) {
				AppApplication
						.getInstance().getTelecontrol()
						.sendCommand(this, device, commandPayload, 84);

			} else {
				ToastUtil.show(this, getString(R.string.error));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		secondList.setVisibility(View.GONE);
		isFirstTab = true;
	}
}
