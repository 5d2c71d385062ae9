/*
 * Builds lock command frames by passing a command code, an address and a payload to HexEncoder. It
 * also reads and edits the locally saved keys through HexEncoder, and the frames are strings the
 * caller hands to a sender. getDeviceList turns each saved key into a DeviceInfo. prepareUpgrade
 * reads firmware files into an UpgradeResult carrying the MD5 of the combined image, which
 * FirmwareUpgrader then sends. releaseConnection stops BleCommandSender's current send.
 */
package com.elrario.terminus.ble;

import android.content.Context;
import android.text.TextUtils;

import com.ble.core.HexEncoder;
import com.elrario.ble.Bean.TerminusKeyBean;
import com.elrario.ble.blueutil.FileUtils;
import com.elrario.terminus.model.DeviceInfo;

import java.io.File;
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
		// The whole string must be six digits: "123456" passes, while "12345a", "1234567" or null
		// return null before any frame is built.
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
		// The order differs from this method's parameters, because HexEncoder takes the new
		// password before the old one.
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
		// An empty or null repeatPwd reuses pwd; for example, pwd "123456" with no repeat, admin,
		// and name "A" gives the payload "123456123456MA".
		String userPwd = TextUtils.isEmpty(repeatPwd) ? pwd : repeatPwd;
		// No lock address is given, because the command applies to the lock that is currently
		// connected.
		return HexEncoder.buildFrame(HexEncoder.CMD_PIER, HexEncoder.NO_ADDRESS,
				pwd + userPwd + (isAdmin ? "M" : "U") + (name == null ? "" : name));
	}

	/**
	 * 写入门禁钥匙信息：钥匙密码6位 + 姓名、备注、附加信息（以 "#" 分隔），mac12 为钥匙的MAC；
	 * 回复 SUCCUI，存满时 FULLUI（controlFlag 16）
	 */
	public static String keyInfoCommand(String pwd, String name, String remark, String extra, String mac12) {
		// Parts are joined with "#" as they are, and a null part becomes the text "null"; for
		// example, pwd "123456", name "n", remark "r" and extra "x" give "123456n#r#x".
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
			// A key without a name is listed under its address.
			info.setName(TextUtils.isEmpty(key.getName()) ? key.getAddress() : key.getName());
			info.setMac(key.getAddress());
			// Every saved key is reported as enabled.
			info.setState("01");
			// The type and keyType fields both receive the key's category.
			info.setType(key.getCategory());
			info.setKeyType(key.getCategory());
			// Admin keys map to "01" and all others to "00".
			info.setAdminFlag(key.isAdmin() ? "01" : "00");
			list.add(info);
		}
		return list;
	}

	/**
	 * 钥匙的别名：改本地保存的钥匙名称
	 */
	public static void setAlias(Context context, String mac, String alias) {
		HexEncoder.updateKeyName(context, mac, alias);
	}

	/**
	 * 删除本地保存的钥匙，返回删除的钥匙数
	 */
	public static int deleteKey(Context context, String mac) {
		return HexEncoder.deleteKey(context, mac);
	}

	/**
	 * 固件下载与解压的目录（缓存目录下的 Firmware）
	 */
	public static File getFirmwareDir(Context context) {
		File dir = FileUtils.getDiskCacheDir(context, "Firmware");
		// The directory is created with its parents when missing, so downloads and unzipping can
		// write straight into it.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 本地这把锁的钥匙密码，没有钥匙时返回null
	 */
	public static String getKeyPwd(Context context, String mac) {
		TerminusKeyBean key = HexEncoder.findKeyByAddress(context, mac);
		return key == null ? null : key.getPassword();
	}

	/**
	 * 开门记录（回复 "::::"分隔的记录，以 SUCCO 结束；controlFlag 3）
	 */
	public static String openLogsCommand(Context context, String mac) {
		return HexEncoder.buildOpenDoorLogsData(context, mac);
	}

	/**
	 * 查询锁的全部用户（回复 ":::"分隔的用户，以 SUCCALL 结束；controlFlag 27）
	 */
	public static String queryUsersCommand(Context context, String mac) {
		return HexEncoder.buildAllUserData(context, mac, false);
	}

	/**
	 * 收回用户的权限：删除该用户的钥匙（controlFlag 18）
	 */
	public static String resetUserCommand(Context context, String userId, String mac) {
		return HexEncoder.buildDeleteUserKeyData(context, mac, userId);
	}

	/**
	 * 授权用户：启用该用户的钥匙（controlFlag 20）
	 */
	public static String addUserCommand(Context context, String userId, String mac) {
		return HexEncoder.buildEnableUserKeyData(context, mac, userId);
	}

	/**
	 * 修改用户：停用该用户的钥匙（controlFlag 21）
	 */
	public static String modifyUserCommand(Context context, String userId, String mac) {
		return HexEncoder.buildDisableUserKeyData(context, mac, userId);
	}

	/**
	 * 同步：清除锁上的全部用户钥匙（controlFlag 19）
	 */
	public static String syncCommand(Context context, String mac) {
		return HexEncoder.buildCleanAllUserKeyData(context, mac);
	}

	/**
	 * 门禁（桩）用户的同步、改名、删除、清空：与锁用户的启用、停用、删除、清空是同一组指令
	 */
	public static String syncUserCommand(Context context, String keyId, String mac) {
		return HexEncoder.buildEnableUserKeyData(context, mac, keyId);
	}

	public static String editUserCommand(Context context, String keyId, String mac) {
		return HexEncoder.buildDisableUserKeyData(context, mac, keyId);
	}

	public static String deleteUserCommand(Context context, String keyId, String mac) {
		return HexEncoder.buildDeleteUserKeyData(context, mac, keyId);
	}

	public static String clearUsersCommand(Context context, String mac) {
		return HexEncoder.buildCleanAllUserKeyData(context, mac);
	}

	/**
	 * 读出升级文件，准备发给这把锁的升级数据；数据段读不出时返回null
	 */
	public static UpgradeResult prepareUpgrade(String mac, Context context, String dataPath, String codePath) {
		// The data segment is required: a missing, unreadable or empty data file returns null,
		// while a missing code path only leaves the code segment out.
		byte[] data = readFile(dataPath);
		if (data == null || data.length == 0) {
			return null;
		}
		byte[] code = TextUtils.isEmpty(codePath) ? null : readFile(codePath);
		// This first result, built without an MD5, only serves to build the combined image (code,
		// then data) that the digest must cover.
		UpgradeResult image = new UpgradeResult(mac, data, code, null);
		try {
			java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			StringBuilder md5 = new StringBuilder();
			for (byte b : digest.digest(image.getImage())) {
				// b & 0xFF turns the byte into 0..255, so -1 prints as "ff"; with two hex digits
				// per byte the MD5 is 32 characters long.
				md5.append(String.format("%02x", b & 0xFF));
			}
			return new UpgradeResult(mac, data, code, md5.toString());
		} catch (java.security.NoSuchAlgorithmException e) {
			// When MD5 is not available, no upgrade is prepared.
			return null;
		}
	}

	private static byte[] readFile(String path) {
		// A null or empty path, a missing file or a directory gives null.
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		try {
			java.io.FileInputStream in = new java.io.FileInputStream(path);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (java.io.IOException e) {
			// Any read error discards the whole file.
			return null;
		}
	}

	/**
	 * 释放升级占用的蓝牙连接
	 */
	public static void releaseConnection(Context context) {
		// This only stops the send started by BleCommandSender.send and clears it; a sendAndWait
		// call in progress ends on its own reply or timeout.
		BleCommandSender.cancel();
	}
}
