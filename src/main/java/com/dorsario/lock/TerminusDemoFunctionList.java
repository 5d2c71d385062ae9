/*
 * Shows one stored lock key's details and the actions allowed on it. The static device, keyInfo
 * and keyBean are set by start, or rebuilt in onCreate from the serialized bean when the intent
 * has a temp_bundle; every method reads them. onCreate fills the group, alias and chip number,
 * hides actions by admin flag and key type, and styles the key by user level; onResume turns the
 * numeric model code into a model name. onAction sends each view id to a dialog, a BLE helper or
 * another screen. Results return through the two handlers and onActivityResult, where result code
 * 100 deletes the key.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.dorsario.lock.bean.KeyGroupBean;
import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.db.KeyCache;
import com.dorsario.lock.data.KeyManager;
import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.dorsario.lock.dialog.ConfirmDialog2;
import com.dorsario.lock.dialog.OnListener2;
import com.elrario.ble.Api.TerminusBLEApiManager;
import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.elrario.terminus.ble.BleUtils;
import com.elrario.terminus.model.DeviceInfo;

import java.io.File;
import java.util.List;

public class TerminusDemoFunctionList extends BaseActivity {
	/**
	 * Shared by all instances; a later start or temp_bundle launch overwrites them.
	 */
	static BluetoothDevice device;
	static DeviceInfo keyInfo;
	static MyKeyBean keyBean;
	
	TextView nameView;  //组名
	private TextView aliasView;  //别名
	private TextView modelView; // 产品型号
	private TextView chipIdView; // 芯片编号
	private View tagViewFirst; //类型标签1
	private View tagViewSecond; //类型标签2
	private View tagViewThird; //类型标签3
	private TextView typeLabel; //钥匙类型
	
	/**
	 * Set in onCreate when the device address matches KeyListActivity's prefix.
	 */
	boolean isLocalKey = false;

	/**
	 * Opens nothing when the device or key info is null. A null bean is still stored, and the
	 * methods that call keyBean later rely on it.
	 */
	public static void start(Context context, BluetoothDevice device2,
			DeviceInfo keyInfo2, MyKeyBean bean) {
		if (device2 == null || keyInfo2 == null) {
			return;
		}
		TerminusDemoFunctionList.device = device2;
		TerminusDemoFunctionList.keyInfo = keyInfo2;
		TerminusDemoFunctionList.keyBean = bean;
		Intent intent = new Intent(context, TerminusDemoFunctionList.class);
		context.startActivity(intent);
	}

	String pendingUrl = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new FunctionListHandler(this);
	Handler callbackHandler = new FunctionListCallbackHandler(this);

	/**
	 * Ignores an empty name. Terminus keys also store the alias through BleUtils. Only the toast
	 * depends on the database update; the view, the bean and message 2022 change even if no row
	 * was affected.
	 */
	private void setAlias(String name) {
		if (!TextUtils.isEmpty(name)) {
			// 设置终端钥匙的别名
			if (keyBean.isTerminusKey()) {
				BleUtils.setAlias(TerminusDemoFunctionList.this, 
						device.getAddress(), name);
			}
			int affectedRows = KeyManager.getInstance().updateAlias(keyBean.getId(), name);
			if (affectedRows > 0) {
				// 成功修改一条数据
				showToast(R.string.alias_changed_success);
			}
			aliasView.setText(name);
			keyBean.setAlias(name);
			AppApplication.getInstance2().getUpdateHandler()
					.sendEmptyMessage(2022);
		}
	}

	/**
	 * Passes the device, bean, chip id, key type and admin flag as extras.
	 */
	private void openDistanceAuthorize() {
		Intent intent = new Intent(this, 
				DistanceAuthorizeActivity.class);
		intent.putExtra(
				"device", device);
		intent.putExtra("key_bean", keyBean);
		intent.putExtra("key_bean_chipId", keyInfo.getChipId());
		intent.putExtra("key_type", keyInfo.getKeyType());
		intent.putExtra("is_admin", keyInfo.getAdminFlag());
		startActivity(intent);
	}
	
	/**
	 * Names are built in the order of KeyListActivity.keyGroups, and the same list goes to the
	 * listener, so a choice's position indexes that list. An empty list shows an empty dialog.
	 */
	private void chooseKeyGroup() {
		List<KeyGroupBean> list = KeyListActivity.keyGroups;
		int size = KeyListActivity.keyGroups.size();
		String[] names = new String[size];
		for (int i = 0; i < names.length; i++) {
			KeyGroupBean bean = list.get(i);
			names[i] = bean.getName();
		}
		ChoiceDialog dialog = new ChoiceDialog(this);
		dialog.setItems(names);
		dialog.setOnItemClickListener(new GroupSelectListener(this, list));
		dialog.show();
	}

	/**
	 * 修改别名
	 */
	private void editAlias() {
		// Prefilled with the current alias. The positive listener gets the edit field, trims its
		// text, and setAlias then drops a name that is empty after trimming.
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		dialog.setCancelable(true);
		dialog.setTitle(getString(R.string.modify_keyname)) 
				.setMessage(getString(R.string.keyname_hint))
				.setDetailText(keyBean.getAlias());
		dialog.setOnConfirmListener(new OnListener2() {
			@Override
			public void onPositiveListener(View view) {
				EditText nameEditText = (EditText) view;
				String name = nameEditText.getText().toString().trim();
				setAlias(name);
			}

			@Override
			public void onNegtiveListener(Dialog dialog) {

			}
		});
		dialog.show();
	}
	
	private void showConfirmDelete() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(R.string.delete_key_tips);
		dialog.setOnConfirmListener(new DeleteConfirmListener(this));
		dialog.show();
	}
	
	/**
	 * Rows deleted by BleUtils (terminus keys only, which also drops the cache entry) and by
	 * KeyManager are added up. For example, 0 plus 1 gives 1 and closes the screen.
	 */
	void handleDeleteResult() {
		int affectedRows = 0;
		if (keyBean.isTerminusKey()) {
			affectedRows = BleUtils.deleteKey(TerminusDemoFunctionList.this, device.getAddress());
			KeyCache.getInstance(TerminusDemoFunctionList.this).remove(device.getAddress());
		}
		// Message 2022 (to the key list) is sent whether or not a row was deleted, but the screen
		// closes only if one was.
		affectedRows += KeyManager.getInstance().deleteByMac(device.getAddress());
		AppApplication.getInstance2().getMainHandler().sendEmptyMessage(2022);
		if (affectedRows > 0) {// 有行被删除了
			finish();
		}
	}
	
	private void shareKey() {
		new ShareKeyTask(this, this).start();
	}

	/**
	 * Adds the second message only for key type "0"; getKeyType must not be null here.
	 */
	private void showPermissionDialog() {
		ConfirmDialog2 dialog = new ConfirmDialog2(this, false);
		dialog.setTitle(getString(R.string.exchange_permission_tips))
				.setInputMode();
		if (keyInfo.getKeyType().equals("0")){
		    dialog.setMessage(getString(R.string.exchange_permission_tips2));
        }
		dialog.setOnConfirmListener(new ExchangePermissionListener(this));
		dialog.show();
	}
	
	/**
	 * User level 1 changes only the text. Level 3 colours the third tag blue and level 5 the
	 * second and third. Any other non-null level turns all three tags and the text orange. A null
	 * level changes nothing, and uncoloured tags keep their layout background.
	 */
	private void applyKeyTypeStyle() {
		typeLabel = (TextView) findViewById(R.id.tv_key_type);
		tagViewFirst = findViewById(R.id.view1);
		tagViewSecond = findViewById(R.id.view2);
		tagViewThird = findViewById(R.id.view3);
		if (keyInfo.getUserLevel()!= null
				&& keyInfo.getUserLevel().equals("1")) {
			typeLabel.setText(R.string.engineer_manager);
		} else if (keyInfo.getUserLevel() != null
				&& keyInfo.getUserLevel().equals("3")) {
			tagViewThird.setBackgroundResource(R.drawable.bg_blue);
			typeLabel.setText(R.string.bus_manager);
		} else if (keyInfo.getUserLevel() != null
				&& keyInfo.getUserLevel().equals("5")) {
			tagViewSecond.setBackgroundResource(R.drawable.bg_blue);
			tagViewThird.setBackgroundResource(R.drawable.bg_blue);
			typeLabel.setText(R.string.company_manager);
		} else if (keyInfo.getUserLevel() != null) {
			tagViewFirst.setBackgroundResource(R.drawable.bg_orange);
			tagViewSecond.setBackgroundResource(R.drawable.bg_orange);
			tagViewThird.setBackgroundResource(R.drawable.bg_orange);
			typeLabel.setTextColor(getResources().getColor(R.color.orange));
			typeLabel.setText(R.string.normal_user);
		} 
	}
	
    /**
     * 下载蓝牙锁固件
     */
    public void downloadFirmware(String url) {
        // A null url closes the dialog and shows a toast. Otherwise the file is saved as
        // fireware.zip in the firmware folder, and the callback gets this activity.
        if (url == null) {
            dismissDialog();
            showToast("链接无效");
            return;
        }
        HttpUtils pFileDown = new HttpUtils();
        File f = BleUtils.getFirmwareDir(this);
        pFileDown.download(url,
                f.getAbsolutePath() + "/fireware.zip",
                new FirmwareDownloadCallback(this));
       
    }
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.edit_name:
			editAlias();
			break;
		case R.id.rl_group:
			chooseKeyGroup();
			break;
		case R.id.ll_reset_door_pwd:
			TerminusDemoUpdateKeyPwd.launch(TerminusDemoFunctionList.this, device, keyInfo);
			break;
		case R.id.rl_key_log:
			TerminusOpenDoorLogs.launch(TerminusDemoFunctionList.this, device);
			break;
		case R.id.rl_share_key:
			shareKey();
			break;
		case R.id.btn_delete:
			showConfirmDelete();
			break;
		case R.id.rl_exchange_permission:
			showPermissionDialog();
			break;
		case R.id.ll_group_authorize:
	        // Key types 6, 5 and 9 open the remote-key authorization screen; all other types go to
	        // openDistanceAuthorize.
	        if (6 == keyBean.getType() || 5 == keyBean.getType() || 9 == keyBean.getType()) {
	        	Intent intent = new Intent(this, DistanceAuthorizeRemoteKey.class);
	        	intent.putExtra("keybean", keyBean);
	        	startActivity(intent);
			}else {
				openDistanceAuthorize();
			}
			break;
		case R.id.ll_authorize_lock_cylinder:
			TerminusSetVillageOpenDoorPwd.start(this, device);
			break;
		case R.id.ll_entrance_all_user:
	        // The same types 6, 5 and 9 pick the entrance user list, and every other type picks
	        // TerminusDemoAllUser.
	        if (6 == keyBean.getType() || 5 == keyBean.getType() || 9 == keyBean.getType()) {
	        	TerminusEntranceAllUsers.launch(this, device);
			}else {
				TerminusDemoAllUser.start(this, device);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any returning screen that sets 100 triggers
		// the delete.
		switch (resultCode) {
		case 100:// 删除
			handleDeleteResult();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_list);
		setTitle2(R.string.terminus_permanent_key);
		// A null device or a temp_bundle extra rebuilds all three statics: the bean from the
		// bundle, the key info from the key list and the device from the default adapter.
		if (device == null || getIntent().getBundleExtra("temp_bundle") != null) {
			Bundle bundle = getIntent().getBundleExtra("temp_bundle");
			keyBean = (MyKeyBean) bundle.getSerializable("current_key_bean");
			//获取钥匙信息
			keyInfo = KeyListActivity.findDevice(keyBean.getMac());
			device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(keyBean.getMac());
		}
		// Without a device or key info the views stay unfilled, and onResume returns early because
		// modelView is still null.
		if(device ==null ||keyInfo==null){
			return;
		}
		
		String name = KeyManager.getInstance().getGroup(keyBean.getGroupId()).getName();
		nameView = (TextView) findViewById(R.id.tv_name);  // 设置组名
		nameView.setText(name);
		aliasView = (TextView) findViewById(R.id.tv_alias);  //设置别名
		aliasView.setText(keyBean.getAlias());   
		
		modelView = (TextView) findViewById(R.id.tv_model); //设置产品型号
		chipIdView = (TextView) findViewById(R.id.tv_device_num); //设置芯片编号
		
		// The chip number is hidden for key type "0" and shown for every other type.
		if ("0".equals(keyInfo.getKeyType())) {
			chipIdView.setVisibility(View.GONE);
		}else {
			chipIdView.setVisibility(View.VISIBLE);
		}
		
		//根据管理员权限和钥匙类型显示功能项
		if (device != null) {
			// Admin flag "01" keeps the other items and shows the lock cylinder item only for key
			// types 6, 5 and 9. Any other flag hides five items and shows exchange permission for
			// bean type 0 or 5.
			if ("01".equals(keyInfo.getAdminFlag())) {
				if("6".equals(keyInfo.getKeyType()) ||"5".equals(keyInfo.getKeyType()) ||"9".equals(keyInfo.getKeyType())){
					findViewById(R.id.ll_authorize_lock_cylinder).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.ll_authorize_lock_cylinder).setVisibility(View.GONE);
				} 
			}else{
				//用户显隐
				findViewById(R.id.ll_authorize_lock_cylinder).setVisibility(View.GONE);
				findViewById(R.id.ll_group_authorize).setVisibility(View.GONE);
				findViewById(R.id.ll_reset_door_pwd).setVisibility(View.GONE);
				findViewById(R.id.ll_entrance_all_user).setVisibility(View.GONE);
				findViewById(R.id.rl_share_key).setVisibility(View.GONE);
				if (keyBean.getType() == 0 || 5 == keyBean.getType()) {//类型为0或5时显示
					findViewById(R.id.layout_exchange_permission).setVisibility(View.VISIBLE);
				}
			}
		}
		
		// For a local key, sharing is hidden and BLE is started where supported.
		if (KeyListActivity.matchesPrefix(device.getAddress())) {
			isLocalKey = true;
			//本地钥匙隐藏
			findViewById(R.id.rl_share_key).setVisibility(View.GONE);
			
			if (TerminusBLEApiManager.isSupportBLE(this)) {
				TerminusBLEConnectManager.initBle(this);
			}
		}
		// The chip number is the MAC without colons, so "AA:BB:CC" shows as "AABBCC" inside the
		// chip_id2 format.
		chipIdView.setText(String.format(getString(R.string.chip_id2),
				keyInfo.getMac().replace(":", "")));
		applyKeyTypeStyle();// 应用钥匙类型样式
	}

	protected void onResume() {
		super.onResume();
		if (keyInfo == null || modelView == null) {
			return;
		}
		// An empty model code shows unknown and leaves the action bar as it was.
		if (TextUtils.isEmpty(keyInfo.getModelCode())) {
			setTitle2(R.string.terminus_permanent_key);
			modelView.setText(R.string.unknown);
		} else {
			// Stays -1 when the trimmed code doesn't parse, which falls to the default branch.
			int v = -1;
			try {
				v = Integer.valueOf(keyInfo.getModelCode().trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Each listed code shows the action bar and its model name, e.g. 112 shows F_8004. Any
			// other code, -1 included, resets the title and hides the action bar.
			switch (v) {
			case 101:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_600KJ");
				break;
			case 102:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_600K_D");
				break;
			case 103:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_600K_MX");
				break;
			case 104:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_600K_M");
				break;
			case 105:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_600K_S");
				break;
			case 106:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_600K_P");
				break;
			case 107:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_600K_H");
				break;
			case 110:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_828K");
				break;
			case 111:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_826K");
				break;
			case 112:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_8004");
				break;
			case 113:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_829K");
				break;
			case 114:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_830K");
				break;
			case 115:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_822K");
				break;
			case 116:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_835K");
				break;
			case 117:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_833K");
				break;
			case 201:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_MJ");
				break;
			case 202:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_MJ_1");
				break;
			case 203:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_MC");
				break;
			case 204:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_MA_MC");
				break;
			case 205:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_MB");
				break;
			case 211:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_MJ_Z");
				break;
			case 301:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_622");
				break;
			case 302:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_625");
				break;
			case 303:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_626");
				break;
			case 401:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_633");
				break;
			case 402:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_632");
				break;
			case 501:
				findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
				modelView.setText("F_617");
				break;

			default:
				setTitle2(R.string.terminus_permanent_key);
				findViewById(R.id.actionbar).setVisibility(View.GONE);
				break;
			}

		
		}
		
		
		
	
	}

}
