package com.elrario.terminus.ble;

import android.content.Context;
import android.text.TextUtils;

import com.ble.core.HexEncoder;
import com.elrario.ble.Bean.TerminusKeyBean;
import com.elrario.terminus.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁指令的生成与本地锁列表。指令格式与 {@link HexEncoder} 相同，可经
 * TerminusBLEConnectManager（BLE）或 {@link BleCommandSender}（经典蓝牙）发送。
 */
public class BleUtils {

	/**
	 * 第一条指令：禁用锁的用户密码（回复 SUCC0，对应 controlFlag 14）
	 */
	public static String buildFirstCommand(Context context, String mac) {
		return HexEncoder.buildFrame(HexEncoder.CMD_DISABLE_ADMIN, mac, null);
	}

	/**
	 * 第二条指令：启用锁的用户密码（回复 SUCC1，对应 controlFlag 13）
	 */
	public static String buildSecondCommand(Context context, String mac) {
		return HexEncoder.buildFrame(HexEncoder.CMD_ENABLE_ADMIN, mac, null);
	}

	/**
	 * 设置锁的新密码（6位数字，回复 MSUCCM，对应 controlFlag 15）；密码不对时返回null
	 */
	public static String buildCommandWithPassword(Context context, String mac, String pwd) {
		if (TextUtils.isEmpty(pwd) || !pwd.matches("\\d{6}")) {
			return null;
		}
		return HexEncoder.buildFrame(HexEncoder.CMD_UPDATE_ADMIN, mac, pwd);
	}

	/**
	 * 本地保存的锁（配对成功后保存的钥匙）
	 */
	public static List<DeviceInfo> getDeviceList(Context context) {
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		for (TerminusKeyBean key : HexEncoder.loadUserKeys(context)) {
			DeviceInfo info = new DeviceInfo();
			info.setId(key.getChipId());
			info.setName(TextUtils.isEmpty(key.getName()) ? key.getAddress() : key.getName());
			info.setMac(key.getAddress());
			info.setState("01");
			info.setType(key.getCategory());
			list.add(info);
		}
		return list;
	}
}
