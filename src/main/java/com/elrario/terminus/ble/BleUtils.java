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
	 * 授权给别人的钥匙内容：远程管理模式的远程指令（钥匙密码按MAC加密）；本地没有这把锁的钥匙时返回null
	 */
	public static String buildMacKey(Context context, String mac) {
		return HexEncoder.buildRemoteKeyCipher(context, mac);
	}

	/**
	 * 修改门锁的开门密码：旧密码+新密码（各6位），回复 SUCC（controlFlag 1）；锁核对旧密码
	 */
	public static String buildSetPasswordCommand(Context context, String mac, String oldPwd, String newPwd) {
		return HexEncoder.buildEntranceOpenDoorPwdData(context, newPwd, oldPwd, mac);
	}

	/**
	 * 修改门锁的管理密码（当前连接的锁）：旧密码+新密码，回复 MSUCCM；锁核对旧密码
	 */
	public static String updatePasswordCommand(String oldPwd, String newPwd) {
		return HexEncoder.buildUpdateAdminPasswordData(null, oldPwd, newPwd);
	}

	/**
	 * 桩（门锁）添加钥匙密码：锁的配对密码6位 + 新钥匙密码6位（不填时与配对密码相同）+ M管理员/U用户
	 * + 钥匙名称，作用于当前连接的锁；回复 MSUCC/USUCC（controlFlag 8）
	 */
	public static String addPasswordCommand(String pwd, String repeatPwd, boolean isAdmin, String name) {
		String userPwd = TextUtils.isEmpty(repeatPwd) ? pwd : repeatPwd;
		return HexEncoder.buildFrame(HexEncoder.CMD_PIER, HexEncoder.NO_ADDRESS,
				pwd + userPwd + (isAdmin ? "M" : "U") + (name == null ? "" : name));
	}

	/**
	 * 写入门禁钥匙信息：钥匙密码6位 + 姓名、备注、附加信息（以 "#" 分隔），mac12 为钥匙的MAC；
	 * 回复 SUCCUI，存满时 FULLUI（controlFlag 16）
	 */
	public static String keyInfoCommand(String pwd, String name, String remark, String extra, String mac12) {
		return HexEncoder.buildFrame(HexEncoder.CMD_ENTRANCE_INFO, mac12,
				pwd + name + "#" + remark + "#" + extra);
	}

	/**
	 * 本地保存的锁，与 getDeviceList 相同
	 */
	public static List<DeviceInfo> getSavedDevices(Context context) {
		return getDeviceList(context);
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
