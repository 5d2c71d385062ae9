/*
 * Opens the control screen for a tapped row of the box page list, which holds RemoteInfo and
 * KeyItem entries. The item's type string picks the target. A KeyItem of type 14 goes to
 * YbjActivity. RemoteInfo sub-devices go to their own screens' start or launch helpers, and type
 * 16 goes to PlayerActivity. The rest get a class name from screenOf and are started with an
 * explicit Intent.
 */
package com.elrario.remotecontrol;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elrario.remotecontrol.model.KeyItem;
import com.elrario.remotecontrol.model.RemoteInfo;

import java.util.List;

/**
 * 点击遥控器：按类型打开它的遥控界面（学习的电视遥控 1/2，两键遥控 13，电视库遥控 4，
 * 自定义按键遥控 14，盒子上的插座 11/12、窗帘 14、门（电梯）5 和其他子设备（开关）0，本地保存的其他遥控器 16（播放器）；
 * 风扇 15、加湿器/吸顶扇 18、温度计 17 还没有界面）；界面按类名打开，遥控器名称放在 "ykq_name"，码库遥控器的码组在 "code_key"
 */
public class RemoteItemClickListener implements AdapterView.OnItemClickListener {

	private final MyYkqActivity activity;

	public RemoteItemClickListener(MyYkqActivity activity) {
		this.activity = activity;
	}

	/**
	 * Maps a remote type to the fully qualified class of its screen. Types 1 and 4 share
	 * YkqActivity, while 2 and 13 each have their own. Any other type, null included, gives null,
	 * and the tap is then ignored.
	 */
	static String screenOf(String type) {
		if ("1".equals(type) || "4".equals(type)) {
			return "com.elrario.remotecontrol.YkqActivity";
		} else if ("2".equals(type)) {
			return "com.elrario.remotecontrol.YKqTypeTwoActivity";
		} else if ("13".equals(type)) {
			return "com.elrario.remotecontrol.AcYkqActivity";
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof KeyItem && "14".equals(((KeyItem) item).getType())) {
			// 自定义按键遥控器（已在构建中）
			YbjActivity.launch(activity, ((KeyItem) item).getName(), (KeyItem) item, ((KeyItem) item).getCategory());
			return;
		}
		// Any item that is not a RemoteInfo is cast to KeyItem here, so the list must hold only
		// those two kinds.
		String type = item instanceof RemoteInfo ? ((RemoteInfo) item).getType() : ((KeyItem) item).getType();
		String name = item instanceof RemoteInfo ? ((RemoteInfo) item).getName() : ((KeyItem) item).getName();
		// Here type 14 means a curtain only for RemoteInfo, because a KeyItem of type 14 already
		// returned above.
		if (item instanceof RemoteInfo && ("11".equals(type) || "12".equals(type) || "14".equals(type)
				|| "5".equals(type) || "0".equals(type))) {
			// 盒子上的子设备：插座（11/12）、窗帘（14）、电梯（5）、开关（0）；本地按子设备编号保存过时用保存的
			RemoteInfo remote = (RemoteInfo) item;
			// A record saved locally for this box and sub-device mark replaces the listed one
			// before the screen opens. A null or empty result keeps the listed item. The name
			// passed on is still the one read from the listed item.
			List<RemoteInfo> saved = activity.database.queryRemotesByMark(activity.macAddress, remote.getMac());
			if (saved != null && saved.size() > 0) {
				remote = saved.get(0);
			}
			if ("14".equals(type)) {
				ChuanglianActivity.start(activity, remote.getMac(), name, remote);
			} else if ("5".equals(type)) {
				DiantiYkqActivity.start(activity, remote.getMac(), name, remote);
			} else if ("0".equals(type)) {
				KaiGuanActivity.launch(activity, remote.getMac(), name, remote);
			} else {
				// Types 11 and 12 both reach the socket screen.
				ChaZhuoActivity.start(activity, remote.getMac(), name, remote);
			}
			return;
		}
		if (item instanceof RemoteInfo && "16".equals(type)) {
			// 命名时保存的其他遥控器：播放器界面（按键发给它固定的子设备）
			PlayerActivity.start(activity, name, name, (RemoteInfo) item);
			return;
		}
		String screen = screenOf(type);
		if (screen == null) {
			return;
		}
		// Only types 1, 2, 4 and 13 reach this point. The screen reads the name, the optional code
		// key and the box MAC from the extras.
		Intent intent = new Intent();
		intent.setClassName(activity, screen);
		intent.putExtra("ykq_name", name);
		if ("4".equals(type)) {
			// 码库遥控器的名称以码组编号（三位）开头
			intent.putExtra("code_key", name);
		}
		intent.putExtra("mac", activity.macAddress);
		activity.startActivity(intent);
	}
}
