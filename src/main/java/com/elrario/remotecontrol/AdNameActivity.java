/*
 * Naming step of the add flow. onCreate reads the kind ("what") and typeName extras, shows the
 * matching icon and title, and resolves the Bluetooth device. When the right button is tapped,
 * onAction checks the name and fills a KeyItem (kind 4) or a RemoteInfo with icon, label and type
 * code. It then branches: kind 4 stores the KeyItem, launches YbjSetActivity and finishes the open
 * add screens; kind 3 passes the name to AcStudyActivity; the other kinds insert the RemoteInfo
 * and show a confirm dialog.
 */
package com.elrario.remotecontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.BaseActivity;
import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.elrario.remotecontrol.model.KeyItem;
import com.elrario.remotecontrol.model.RemoteInfo;
import com.elrario.remotecontrol.db.BoxRepository;
import com.elrario.remotecontrol.view.ToastUtil;

import java.util.Random;

/*
 * 添加遥控器命名遥控器
 * 
 */
public class AdNameActivity extends BaseActivity {
	public static DeviceInfo connector;
	/** 蓝牙设备信息 */
	private static BluetoothDevice remoteDevice;
	private EditText nameInput;
	// 数据仓库
	private BoxRepository dbHelper;
	/** 用户选择的设备类型 **/
	int kind = 0;
	private SharedPreferences prefs;
	private String typeName;
	private RemoteInfo keyInfo;
	private KeyItem keyItem;
	private String nameText;
	private ImageView icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ykq_ad_name);
		icon = (ImageView) findViewById(R.id.icon);

		kind = this.getIntent().getIntExtra("what", 0);
		typeName = getIntent().getStringExtra("typeName");

		dbHelper = new BoxRepository(this);
		prefs = PrefsUtil.getPreferences(this);
		// Registered so that a successful kind 4 save can finish this screen along with the rest
		// of the flow.
		AddYkqActivity.openActivities.add(this);
		keyInfo = new RemoteInfo();
		keyItem = new KeyItem();

		nameInput = (EditText) findViewById(R.id.name_input);

		if (AppApplication.getInstance().getTelecontrolCallback() != null) {

			connector = AppApplication.getInstance().getTelecontrolCallback();
		}
		// Unlike the remote screens, an invalid address only shows a toast and does not return, so
		// the icon and title are still set.
		if (BluetoothAdapter.checkBluetoothAddress(connector.getAddress())) {
			remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connector.getAddress());
		} else {

			ToastUtil.show(this, getString(R.string.invalid_bt_address));
		}

		// Kind 8 shares kind 7's icon and is saved like it below.
		switch (kind) {
		case 1:
			icon.setBackgroundResource(R.drawable.tel_big_ic);
			setTitle3(getString(R.string.phone_plug_name));
			break;

		case 2:
			icon.setBackgroundResource(R.drawable.cond_big_ic);
			setTitle3(getString(R.string.cond_plug_name));
			break;
		case 3:
			icon.setBackgroundResource(R.drawable.lrn_remote_big_ic);
			setTitle3(getString(R.string.name_ykq));
			break;
		case 4:
			icon.setBackgroundResource(R.drawable.ybj_big_ic);
			setTitle3(getString(R.string.ybj_name));
			break;
		case 5:
			icon.setBackgroundResource(R.drawable.temperature_big_ic);
			setTitle3(getString(R.string.temperature_name));
			break;
		case 6:
			setTitle3(getString(R.string.ri_fan_name));
			icon.setBackgroundResource(R.drawable.fan_big_ic);
			break;
		case 7:
			setTitle3(getString(R.string.lamp_plug_name));
			icon.setBackgroundResource(R.drawable.other_big_ic);
			break;
		case 8:
			setTitle3(getString(R.string.ri_fan_name));
			icon.setBackgroundResource(R.drawable.other_big_ic);
			break;
		}
	}

	/**
	 * 跟随view的点击而执行的方法
	 * 
	 * @param view
	 */
	public void onAction(View view) {

		switch (view.getId()) {
		case R.id.btn_right:

			// The input is trimmed, so a name made only of spaces counts as empty.
			nameText = nameInput.getText().toString().trim();

			if (TextUtils.isEmpty(nameText)) { // 提示命名
				ToastUtil.show(this, getString(R.string.hint_input_title));
				break;
			}

			// 1-200
			int id = new Random().nextInt(200) + 1;
			// keyInfo gets the id, address and typeName before the kind switch; kind 4 copies the
			// same values onto keyItem inside its case.
			keyInfo.setId(id);
			keyInfo.setAddress(connector.getAddress());
			keyInfo.setTypeName(typeName);

			// Holds the insert result; only a value above 0 is treated as a saved row.
			long l;

			switch (kind) {
			// Kind 1 is the phone plug and kind 2 the air-conditioner plug, as titled in onCreate;
			// type codes 12 and 11 are what get stored.
			case 2:
				keyInfo.setIcon(R.drawable.jcz_plug_ic);
				keyInfo.setTypeLabel(getString(R.string.cond_plug));
				keyInfo.setName(nameText);
				keyInfo.setType("11");
				break;

			case 1:
				keyInfo.setIcon(R.drawable.pmz_plug_ic);
				keyInfo.setTypeLabel(getString(R.string.phone_plug));
				keyInfo.setName(nameText);
				keyInfo.setType("12");
				break;
			case 3:
				keyInfo.setIcon(R.drawable.lrn_remote_ic);
				keyInfo.setTypeLabel(getString(R.string.remote_control_));
				keyInfo.setName(nameText);
				keyInfo.setType("13");

				break;
			case 4:
				// KeyItem is a separate model, so it needs its own id, address and typeName.
				keyItem.setId(id);
				keyItem.setAddress(connector.getAddress());
				keyItem.setTypeName(typeName);

				keyItem.setIcon(R.drawable.ybj_big_ic);// 图标对应
				keyItem.setTypeLabel(getString(R.string.shen_ji_ybj));
				keyItem.setName(nameText);
				keyItem.setType("14");
				break;
			case 5: // 温度计
				keyInfo.setIcon(R.drawable.temperature_big_ic);// 图标对应
				keyInfo.setTypeLabel(getString(R.string.temperature_survey));
				keyInfo.setName(nameText);
				keyInfo.setType("17");
				break;

			case 6: // 吸顶扇

				keyInfo.setIcon(R.drawable.fan_ic);// 图标对应
				keyInfo.setTypeLabel(getString(R.string.roof_fan));
				keyInfo.setName(nameText);
				keyInfo.setType("18");
				break;
			case 7:
			case 8:
				keyInfo.setIcon(R.drawable.lrn_remote_ic);// 图标对应
				keyInfo.setTypeLabel(getString(R.string.my_other));
				keyInfo.setName(nameText);
				keyInfo.setType("16");
				break;
			}

			// YbjSetActivity is launched whatever the insert returns. The open add screens are
			// finished only when l is positive.
			if (kind == 4) {
				l = dbHelper.insertKeyItem(keyItem);
				YbjSetActivity.launch(this,nameText+ getString(R.string.ybj_hint),keyItem,typeName);

				// 退出
				if (l > 0) {
					// Finishes every activity in the shared list, including this one.
					for (int i = 0; i < AddYkqActivity.openActivities.size(); i++) {
						AddYkqActivity.openActivities.get(i).finish();
					}
				}
				break;
			}

			// Kind 3 is not written to the database here; keyInfo is filled but only the name is
			// passed to the study screen.
			if (kind == 3) {
				Intent intent = new Intent(this, AcStudyActivity.class);
				intent.putExtra("name", nameText);
				startActivity(intent);
				break;
			}

			// Reached for kinds 1, 2, 5, 6, 7 and 8, and for 0 with whatever fields were left
			// unset.
			l = dbHelper.insertRemote(keyInfo);
			// If the insert result is 0 or less, nothing is shown and the screen stays open.
			if (l > 0) {
				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setMessage(getString(R.string.quit_tip));
				dialog.initButtons();
				// NameDialogListener receives this activity to act on the user's choice.
				dialog.setOnConfirmListener(new NameDialogListener(this));
				dialog.show();
			}
			break;
		}
	}
}
