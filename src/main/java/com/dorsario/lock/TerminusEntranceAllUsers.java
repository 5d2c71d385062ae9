/*
 * Screen that lists the users stored on a pier device and lets an operator sync, rename or delete
 * one user, or clear them all. onCreate sends a query at once. Every command first sets opCode and
 * then goes through sendToDevice, and callbackHandler reads opCode to decide which toast to show
 * and how to treat the reply. The query reply comes in two steps: a success code sets state to 1,
 * then a METHOD_READ message carries encrypted data that is decrypted, parsed into DeviceEntry
 * items and shown in the list. If the query fails, the screen returns result 100 with
 * success=false and closes.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.dialog.ChoiceDialog;
import com.dorsario.lock.dialog.ConfirmDialog;
import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.elrario.terminus.ble.BleCommandSender;
import com.elrario.terminus.ble.BleUtils;
import com.elrario.terminus.model.DeviceEntry;

import java.util.List;

/**
 * 桩 管理人员界面
 */
@SuppressLint("HandlerLeak")
public class TerminusEntranceAllUsers extends BaseActivity {

	ListView userList;
	private TextView titleText;
	private static BluetoothDevice bluetoothDevice;
	/**
	 * Operation code of the last command sent. It starts at 27, the query, and each send method
	 * overwrites it before sending so the handler can match the reply. Only one command is tracked
	 * at a time.
	 */
	int opCode = 27;
	/**
	 * Set to 1 when the query succeeds and back to 0 after a successful clear; the user list is
	 * parsed only while it is 1.
	 */
	int state = 0;
	/**
	 * There is no null check here, but onCreate closes the screen when the device is null. The
	 * screen is started for a result with request code 100.
	 */
	public static void launch(Activity context, BluetoothDevice device) {
		bluetoothDevice = device;
		context.startActivityForResult(new Intent(context, TerminusEntranceAllUsers.class), 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (bluetoothDevice == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_pier_entrance_all_users);
		setRightButtonIcon(R.drawable.head_bk_bottom_b);
		titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText(R.string.label_all_print_key);
		userList = (ListView) findViewById(R.id.user_listview);
		userList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list items are the DeviceEntry objects supplied to AllUsersAdapter.
				showOptionsDialog((DeviceEntry) parent.getItemAtPosition(position));
			}
		});
		sendQueryCommand();
	}

	private void sendQueryCommand() {
		String command = BleUtils.queryUsersCommand(this, bluetoothDevice.getAddress());
		showLoadingDialog(R.string.commutity_querying_admin);
		sendToDevice(command);
	}

	/**
	 * all users 列表点击效果
	 */
	private void showOptionsDialog(final DeviceEntry entry) {
		String[] items = new String[] { getResources().getString(R.string.lab_sync_name), getResources().getString(R.string.lab_edit_name),
		        getResources().getString(R.string.lab_delete) };
		final ChoiceDialog choiceDialog = new ChoiceDialog(this);
		choiceDialog.setItems(items).setTitle(R.string.lable_options);
		choiceDialog.setOnOptionClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The index follows the items array: 0 sync name, 1 edit name, 2 delete.
				switch (index) {
				case 0:
					sendCommandOne(entry);
					break;
				case 1:
					sendCommandTwo(entry);
					break;
				case 2:
					sendCommandThree(entry);
					break;
				default:
					break;
				}

				choiceDialog.dismiss();
			}
		});
		choiceDialog.show();

	}

	private void sendCommandOne(DeviceEntry entry) {
		opCode = 18;
		String command = BleUtils.syncUserCommand(this, entry.getKeyId(), bluetoothDevice.getAddress());
		showLoadingDialog(R.string.tip_send_command_1);
		sendToDevice(command);
	}

	private void sendCommandTwo(DeviceEntry entry) {
		opCode = 20;
		String command = BleUtils.editUserCommand(this, entry.getKeyId(), bluetoothDevice.getAddress());
		showLoadingDialog(R.string.tip_send_command_2);
		sendToDevice(command);
	}

	private void sendCommandThree(DeviceEntry entry) {
		opCode = 21;
		String command = BleUtils.deleteUserCommand(this, entry.getKeyId(), bluetoothDevice.getAddress());
		showLoadingDialog(R.string.tip_send_command_3);
		sendToDevice(command);
	}

	/**
	 * Clears every user; it is called only after the confirmation in onAction.
	 */
	final void sendCommandFour() {
		opCode = 19;
		String command = BleUtils.clearUsersCommand(this, bluetoothDevice.getAddress());
		showLoadingDialog(R.string.tip_send_command_4);
		sendToDevice(command);
	}

	private Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case BleCommons.CODE_SEDUT:
				// Success on query (27) sets state to 1; the user list follows as METHOD_READ.
				if (opCode == 18) {
					showToast(R.string.tip_send_command_1_success);
				} else if (opCode == 19) {
					state = 0;
					showToast(R.string.tip_send_command_4_success);
				} else if (opCode == 20) {
					showToast(R.string.tip_send_command_2_success);
				} else if (opCode == 21) {
					showToast(R.string.tip_send_command_3_success);
				} else if (opCode == 27) {
					state = 1;
				}
				break;
			case BleCommons.CODE_SEND_PRODUCT_CA:
				break;
			case BleCommons.CODE_SEND_LOCAL_CA:
				break;
			case BleCommons.CODE_SEDUT_DATA:
			case BleCommons.CODE_TRANS_ERROR:
				// Only a failed query (27) reports to the caller and closes the screen; other
				// failures just show a toast.
				if (opCode == 18) {
					showToast(R.string.tip_send_command_1_failed);
				} else if (opCode == 20) {
					showToast(R.string.tip_send_command_2_failed);
				} else if (opCode == 21) {
					showToast(R.string.tip_send_command_3_failed);
				} else if (opCode == 19) {
					showToast(R.string.tip_send_command_4_failed);
				} else if (opCode == 27) {
					showToast(R.string.tip_send_command_3_failed);
					Intent intent = new Intent();// 创建Intent对象
					intent.putExtra("success", false);
					setResult(100, intent);
					finish();
				}
				break;
			case BleCommons.METHOD_READ:
				if (opCode == 27) {
					// The payload is decrypted with the key password that BleUtils holds for this
					// device address.
					String data = AesUtil.decrypt(msg.getData().getString("data"), BleUtils.getKeyPwd(TerminusEntranceAllUsers.this, bluetoothDevice.getAddress()), 16);
					// Characters 6 and 7 hold a decimal count, and Integer.valueOf throws on
					// non-digits. For example, "03" gives value 3, and tag takes the first 3*4+8 =
					// 20 characters: 8 header characters plus four per entry.
					int value = Integer.valueOf(data.substring(6, 8));
					if (state == 1) {
						String tag = data.substring(0, value * 4 + 8);
						JavaAllUserModel javaAllUser = new JavaAllUserModel();
						List<DeviceEntry> entryList = javaAllUser.fromJson(tag).getLocks();
						// The list is shown only when more than one entry is parsed. With one
						// entry or none, TerminusEntranceKeys opens on top, and this screen stays
						// open underneath.
						if (entryList != null&&entryList.size()>1) {
							userList.setAdapter(new AllUsersAdapter(TerminusEntranceAllUsers.this, entryList));
						}else {
							startActivity(new Intent(TerminusEntranceAllUsers.this,TerminusEntranceKeys.class));
						}

					}

				} else if (opCode != 19 && opCode != 18) {
					showToast(R.string.toast_global_op_success);
					finish();
				}

				break;
			}
		}
	};
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.actionbar_btn_right:
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(R.string.tip_clear_all_keys);
			dialog.setOnOptionClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// Index 1 is the confirming option; any other choice sends nothing.
					if (index == 1) {
						sendCommandFour();
					}
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}

	private void sendToDevice(String btCMD) {
		// Addresses that match KeyListActivity's prefix use the local connection manager, and all
		// others use BleCommandSender. Both report to callbackHandler with the opCode current at
		// send time.
		if (KeyListActivity.matchesPrefix(bluetoothDevice.getAddress())) {
			TerminusBLEConnectManager.CommunicationByLocal(this, bluetoothDevice, btCMD, opCode, callbackHandler);
		} else {
			BleCommandSender.send(this, bluetoothDevice, btCMD, opCode, callbackHandler);
		}
	}
}
