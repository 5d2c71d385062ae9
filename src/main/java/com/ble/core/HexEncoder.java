package com.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.elrario.ble.Bean.TerminusEntranceUserBean;
import com.elrario.ble.Bean.TerminusFirmwareBean;
import com.elrario.ble.Bean.TerminusKeyBean;
import com.elrario.ble.Bean.TerminusKeyUserBean;
import com.elrario.ble.Bean.TerminusReceiveBean;
import com.elrario.ble.blueutil.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 锁指令的编码与解析，以及本地钥匙的保存。
 *
 * 发给锁的指令是ASCII文本：指令码(2位) + 锁MAC(12位十六进制，无冒号，大写) + 数据 + 校验(2位十六进制，
 * 前面所有字符的和取低8位)。发送时由 TerminusBLEConnectManager 再加上结束符 "\u000b|}~"。
 * 不带MAC的管理密码指令用 "000000000000" 代替MAC（作用于当前连接的锁）。
 *
 * 锁的回复也是ASCII文本，以各指令的成功标记结束（见 TerminusBLEConnectManager.HandleCommonData）：
 * 配对 "…MSUCC"/"…USUCC"：标记前62位 = 芯片号24 + 电量1 + 授权次数2(十六进制) + 序号头1 + 类别1
 * + 授权号24 + 序号尾3 + 钥匙密码6；用户列表 "77"：以 ":::" 分隔的记录 序号2 + 编号6 + 状态1，"SUCC"结束；
 * 门禁用户：序号2 + 卡号8 + 状态1 + 名称；开门记录：以 "::::" 分隔的 "yyyyMMddHHmm:状态[:用户]"，"SUCCO"结束；
 * 固件版本："V" + 硬件版本 + "," + 软件版本 + "SUCC"。
 *
 * 远程（分享）指令 = 十六进制编码的 "指令码,MAC12,模式,密文,校验"，密文是钥匙密码按MAC异或后的十六进制。
 */
public class HexEncoder {

	public static final String CMD_UPDATE_KEY_PWD = "01";
	public static final String CMD_OPEN_LOGS = "03";
	public static final String CMD_OPEN_DOOR = "05";
	public static final String CMD_NEW_OPEN_DOOR = "06";
	public static final String CMD_GATEWAY_OPEN_DOOR = "07";
	public static final String CMD_PIER = "08";
	public static final String CMD_GARAGE = "12";
	public static final String CMD_ENABLE_ADMIN = "13";
	public static final String CMD_DISABLE_ADMIN = "14";
	public static final String CMD_UPDATE_ADMIN = "15";
	public static final String CMD_ENTRANCE_INFO = "16";
	public static final String CMD_LOCAL_OPEN_DOOR = "17";
	public static final String CMD_DELETE_USER = "18";
	public static final String CMD_DISABLE_USER = "19";
	public static final String CMD_ENABLE_USER = "20";
	public static final String CMD_ENTRANCE_PWD = "21";
	public static final String CMD_CLEAN_USERS = "27";
	public static final String CMD_ALL_USERS = "77";
	public static final String CMD_RESET = "89";

	/** 远程指令的模式：0 永久授权，1 一次性授权，2 远程管理 */
	public static final String MODE_PERMANENT = "0";
	public static final String MODE_ONE_TIME = "1";
	public static final String MODE_REMOTE = "2";

	/** 不针对某一把锁的指令用的地址 */
	public static final String NO_ADDRESS = "000000000000";

	private static final String KEY_STORE = "terminus_keys";

	/** 钥匙密码的长度 */
	private static final int PWD_LENGTH = 6;

	/** 配对回复中成功标记前的数据长度 */
	private static final int PIER_DATA_LENGTH = 62;

	/** 门禁配对回复中 PSUCC 前的数据长度（不含钥匙密码） */
	private static final int ENTRANCE_DATA_LENGTH = 56;

	private static final Map<String, TerminusKeyBean> keyCache = new HashMap<String, TerminusKeyBean>();

	// ---------------------------------------------------------------- 基础

	/**
	 * MAC地址去掉冒号并转大写；不是12位十六进制时返回null
	 */
	public static String formatAddress(String deviceAddr) {
		if (TextUtils.isEmpty(deviceAddr)) {
			return null;
		}
		String mac = deviceAddr.replace(":", "").toUpperCase();
		if (!mac.matches("[0-9A-F]{12}")) {
			return null;
		}
		return mac;
	}

	/**
	 * 12位MAC还原成 "AA:BB:CC:DD:EE:FF"
	 */
	public static String toColonAddress(String mac12) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i += 2) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(mac12.substring(i, i + 2));
		}
		return sb.toString();
	}

	private static String checksum(String text) {
		int sum = 0;
		for (int i = 0; i < text.length(); i++) {
			sum += text.charAt(i);
		}
		return String.format("%02X", sum & 0xFF);
	}

	/**
	 * 组一条发给锁的指令；地址无效时返回null
	 */
	public static String buildFrame(String cmd, String deviceAddr, String data) {
		String mac = NO_ADDRESS.equals(deviceAddr) ? NO_ADDRESS : formatAddress(deviceAddr);
		if (mac == null) {
			return null;
		}
		String body = cmd + mac + (data == null ? "" : data);
		return body + checksum(body);
	}

	/**
	 * 本地保存的这把锁的钥匙密码，没有时返回null
	 */
	private static String keyPassword(Context context, String deviceAddr) {
		if (context == null) {
			return null;
		}
		TerminusKeyBean key = findKeyByAddress(context, deviceAddr);
		if (key == null || TextUtils.isEmpty(key.getPassword())) {
			return null;
		}
		return key.getPassword();
	}

	/**
	 * 需要钥匙密码的指令：没有钥匙时返回null
	 */
	private static String buildKeyFrame(Context context, String cmd, String deviceAddr, String data) {
		String pwd = keyPassword(context, deviceAddr);
		if (pwd == null) {
			return null;
		}
		return buildFrame(cmd, deviceAddr, pwd + (data == null ? "" : data));
	}

	public static String toHex(String text) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes = text.getBytes();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static String fromHex(String hex) {
		if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(bytes);
	}

	/**
	 * 钥匙密码按MAC逐字节异或，得到十六进制密文；反过来同样的运算解出密码
	 */
	private static String maskPassword(String pwd, String mac12) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pwd.length(); i++) {
			int m = mac12.charAt(i % mac12.length());
			sb.append(String.format("%02X", (pwd.charAt(i) ^ m) & 0xFF));
		}
		return sb.toString();
	}

	private static String unmaskPassword(String cid, String mac12) {
		if (cid == null || cid.length() % 2 != 0 || !cid.matches("[0-9A-Fa-f]*")) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cid.length() / 2; i++) {
			int v = Integer.parseInt(cid.substring(i * 2, i * 2 + 2), 16);
			int m = mac12.charAt(i % mac12.length());
			sb.append((char) ((v ^ m) & 0xFF));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- 远程指令

	/**
	 * 生成远程指令：本地没有这把锁的钥匙时返回null
	 */
	private static String buildRemoteCommand(Context context, String deviceAddr, String code, String mode) {
		String mac = formatAddress(deviceAddr);
		String pwd = keyPassword(context, deviceAddr);
		if (mac == null || pwd == null) {
			return null;
		}
		String fields = code + "," + mac + "," + mode + "," + maskPassword(pwd, mac);
		return toHex(fields + "," + checksum(fields));
	}

	/**
	 * 解析远程指令，返回 0:code 1:addr 2:listenMode 3:cid 4:checksum；格式或校验不对时返回null
	 */
	public static List<String> parseCommand(String command) {
		if (TextUtils.isEmpty(command)) {
			return null;
		}
		String text = fromHex(command.trim());
		if (text == null) {
			return null;
		}
		String[] parts = text.split(",", -1);
		if (parts.length != 5) {
			return null;
		}
		String fields = parts[0] + "," + parts[1] + "," + parts[2] + "," + parts[3];
		if (!checksum(fields).equalsIgnoreCase(parts[4])) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String p : parts) {
			list.add(p);
		}
		return list;
	}

	/**
	 * 把解析后的远程指令转成发给锁的指令；isGateway 为 true 时按网关开门发送
	 */
	public static String buildSendData(Context context, List<String> sendDataList, boolean isGateway) {
		if (sendDataList == null || sendDataList.size() != 5) {
			return null;
		}
		String code = sendDataList.get(0);
		String mac = formatAddress(sendDataList.get(1));
		if (mac == null) {
			return null;
		}
		String pwd = unmaskPassword(sendDataList.get(3), mac);
		if (pwd == null || pwd.length() != PWD_LENGTH) {
			return null;
		}
		String listenMode = sendDataList.get(2);
		if (isGateway) {
			return buildFrame(CMD_GATEWAY_OPEN_DOOR, mac, pwd + "G" + listenMode);
		}
		return buildFrame(code, mac, pwd + listenMode);
	}

	public static String buildOneTimeAuthorization(Context context, String deviceAddr) {
		return buildRemoteCommand(context, deviceAddr, CMD_LOCAL_OPEN_DOOR, MODE_ONE_TIME);
	}

	public static String buildPermanentAuthorization(Context context, String deviceAddr) {
		return buildRemoteCommand(context, deviceAddr, CMD_OPEN_DOOR, MODE_PERMANENT);
	}

	public static String buildRemoteKeyCipher(Context context, String deviceAddr) {
		return buildRemoteCommand(context, deviceAddr, CMD_GATEWAY_OPEN_DOOR, MODE_REMOTE);
	}

	// ---------------------------------------------------------------- 发给锁的指令

	public static String buildAllUserData(Context context, String deviceAddr, boolean isEntrance) {
		return buildKeyFrame(context, CMD_ALL_USERS, deviceAddr, isEntrance ? "E" : "K");
	}

	public static String buildCompleteEntranceInfoData(String deviceAddr, String timeStr, String type, String battery,
			String status) {
		return buildFrame(CMD_ENTRANCE_INFO, deviceAddr, timeStr + type + battery + status);
	}

	public static String buildGarageCloseData(Context context, String deviceAddr) {
		return buildKeyFrame(context, CMD_GARAGE, deviceAddr, "C");
	}

	public static String buildGarageStatusData(Context context, String deviceAddr) {
		return buildKeyFrame(context, CMD_GARAGE, deviceAddr, "S");
	}

	public static String buildOpenDoorData(String deviceAddr, Context context, String cmd) {
		return buildKeyFrame(context, CMD_OPEN_DOOR, deviceAddr, cmd);
	}

	public static String buildLockResetData(String command, Context context, String deviceAddr) {
		return buildKeyFrame(context, CMD_RESET, deviceAddr, command);
	}

	public static String buildNewOpenDoorData(String command, Context context, String deviceAddr) {
		return buildKeyFrame(context, CMD_NEW_OPEN_DOOR, deviceAddr, command);
	}

	public static String buildGatewayOpenDoorData(String command, Context context, String deviceAddr, boolean isGateWay) {
		return buildKeyFrame(context, CMD_GATEWAY_OPEN_DOOR, deviceAddr, (isGateWay ? "G" : "L") + command);
	}

	/**
	 * 配对：锁的配对密码6位 + 新的钥匙密码6位 + 是否自动开门
	 */
	public static String buildUserPierData(String deviceAddr, String userPwd, boolean isAuto, String pierPwd) {
		if (TextUtils.isEmpty(userPwd) || TextUtils.isEmpty(pierPwd)) {
			return null;
		}
		return buildFrame(CMD_PIER, deviceAddr, pierPwd + userPwd + (isAuto ? "1" : "0"));
	}

	public static String buildUserUpdateKeyPwdData(String deviceAddr, String userPwd) {
		if (TextUtils.isEmpty(userPwd)) {
			return null;
		}
		return buildFrame(CMD_UPDATE_KEY_PWD, deviceAddr, userPwd);
	}

	public static String buildEntranceOpenDoorPwdData(Context context, String newpwd, String oldpwd, String deviceAddr) {
		return buildFrame(CMD_ENTRANCE_PWD, deviceAddr, oldpwd + newpwd);
	}

	public static String buildOpenDoorLogsData(Context context, String deviceAddr) {
		return buildKeyFrame(context, CMD_OPEN_LOGS, deviceAddr, null);
	}

	public static String buildLocalKeyOpenDoorData(Context context, String deviceAddr, String command) {
		return buildKeyFrame(context, CMD_LOCAL_OPEN_DOOR, deviceAddr, command);
	}

	public static String buildCleanAllUserKeyData(Context context, String deviceAddr) {
		return buildKeyFrame(context, CMD_CLEAN_USERS, deviceAddr, null);
	}

	public static String buildDeleteUserKeyData(Context context, String deviceAddr, String newUkey) {
		return buildKeyFrame(context, CMD_DELETE_USER, deviceAddr, newUkey);
	}

	public static String buildDisableUserKeyData(Context context, String deviceAddr, String newUkey) {
		return buildKeyFrame(context, CMD_DISABLE_USER, deviceAddr, newUkey);
	}

	public static String buildEnableUserKeyData(Context context, String deviceAddr, String newUkey) {
		return buildKeyFrame(context, CMD_ENABLE_USER, deviceAddr, newUkey);
	}

	public static String buildEnableAdminData(Context context, String pwd) {
		return buildFrame(CMD_ENABLE_ADMIN, NO_ADDRESS, pwd);
	}

	public static String buildDisableAdminData(Context context, String pwd) {
		return buildFrame(CMD_DISABLE_ADMIN, NO_ADDRESS, pwd);
	}

	public static String buildUpdateAdminPasswordData(Context context, String oldpwd, String newpwd) {
		return buildFrame(CMD_UPDATE_ADMIN, NO_ADDRESS, oldpwd + newpwd);
	}

	// ---------------------------------------------------------------- 解析锁的回复

	private static TerminusReceiveBean errorBean(int code, String message) {
		TerminusReceiveBean bean = new TerminusReceiveBean();
		bean.setCode(code);
		bean.setMessage(message);
		return bean;
	}

	/**
	 * 从芯片号开始的56位数据填进钥匙
	 */
	private static void fillKey(TerminusKeyBean key, String data) {
		key.setChipId(data.substring(0, 24));
		key.setBattery(Character.isDigit(data.charAt(24)) ? data.charAt(24) - '0' : 0);
		try {
			key.setAuthCount(Integer.parseInt(data.substring(25, 27), 16));
		} catch (NumberFormatException e) {
			key.setAuthCount(0);
		}
		key.setCategory(data.substring(28, 29));
		key.setAuthId(data.substring(29, 53));
		try {
			key.setIndex(Integer.parseInt(data.substring(27, 28) + data.substring(53, 56)));
		} catch (NumberFormatException e) {
			key.setIndex(0);
		}
	}

	/**
	 * 解析配对回复（MSUCC 管理员 / USUCC 用户），成功时 code=1 并带回钥匙；isSave 时保存到本地。
	 * 只有其他成功标记的回复（车位锁的 PSUCC/SUCC）也是 code=1，不带钥匙
	 */
	public static TerminusReceiveBean parsePierReceiveData(Context context, BluetoothDevice device, String data,
			boolean isSave) {
		if (TextUtils.isEmpty(data)) {
			return errorBean(11, "解析数据错误");
		}
		int idx = data.indexOf("MSUCC");
		if (idx < 0) {
			idx = data.indexOf("USUCC");
		}
		if (idx < 0 && data.contains("SUCC")) {
			// 车位锁升降（PSUCC）和断开（SUCC）的回复：只有成功标记，不带钥匙
			return errorBean(1, "");
		}
		if (idx < PIER_DATA_LENGTH) {
			if (data.contains("fail") || data.contains("FAIL")) {
				return errorBean(12, "配对失败");
			}
			return errorBean(11, "解析数据错误");
		}
		String body = data.substring(idx - PIER_DATA_LENGTH, idx);
		TerminusKeyBean key = new TerminusKeyBean();
		fillKey(key, body);
		key.setPassword(body.substring(ENTRANCE_DATA_LENGTH, PIER_DATA_LENGTH));
		key.setAdmin(data.charAt(idx) == 'M');
		if (device != null) {
			key.setAddress(device.getAddress());
			key.setName(device.getName());
		}
		if (isSave && context != null && key.getAddress() != null) {
			insertKey(context, key);
		}
		TerminusReceiveBean bean = new TerminusReceiveBean();
		bean.setCode(1);
		bean.setMessage("");
		bean.setKey(key);
		return bean;
	}

	/**
	 * 解析门禁配对回复（PSUCC），钥匙密码为门禁登录密码，成功后保存到本地
	 */
	public static TerminusReceiveBean parseEntrancePierReceiveData(Context context, BluetoothDevice device, String data,
			String loginpass) {
		int idx = data.indexOf("PSUCC");
		if (idx < ENTRANCE_DATA_LENGTH) {
			return errorBean(11, "解析数据错误");
		}
		TerminusKeyBean key = new TerminusKeyBean();
		fillKey(key, data.substring(idx - ENTRANCE_DATA_LENGTH, idx));
		key.setPassword(loginpass);
		key.setAdmin(false);
		key.setAddress(device.getAddress());
		key.setName(device.getName());
		insertKey(context, key);
		TerminusReceiveBean bean = new TerminusReceiveBean();
		bean.setCode(1);
		bean.setMessage("");
		bean.setKey(key);
		return bean;
	}

	/**
	 * 去掉结束标记，取 ":::" 分隔的记录（第一个分隔符前的内容是回显或头部，不要）
	 */
	private static List<String> records(String command, String separator, String endTip) {
		List<String> list = new ArrayList<String>();
		int end = command.lastIndexOf(endTip);
		if (end < 0) {
			return list;
		}
		String body = command.substring(0, end);
		int start = body.indexOf(separator);
		if (start < 0) {
			return list;
		}
		String[] parts = body.substring(start + separator.length()).split(separator);
		for (String p : parts) {
			if (p.length() > 0) {
				list.add(p);
			}
		}
		return list;
	}

	public static List<TerminusKeyUserBean> parseKeyUserData(String command) {
		List<TerminusKeyUserBean> users = new ArrayList<TerminusKeyUserBean>();
		for (String r : records(command, ":::", "SUCC")) {
			if (r.length() < 9) {
				continue;
			}
			TerminusKeyUserBean user = new TerminusKeyUserBean();
			try {
				user.setIndex(Integer.parseInt(r.substring(0, 2)));
			} catch (NumberFormatException e) {
				continue;
			}
			user.setKeyId(r.substring(2, 8));
			user.setState(r.charAt(8) == '1' ? 1 : 0);
			users.add(user);
		}
		return users;
	}

	public static List<TerminusEntranceUserBean> parseEntranceUserData(String command) {
		List<TerminusEntranceUserBean> users = new ArrayList<TerminusEntranceUserBean>();
		for (String r : records(command, ":::", "SUCC")) {
			if (r.length() < 11) {
				continue;
			}
			TerminusEntranceUserBean user = new TerminusEntranceUserBean();
			try {
				user.setIndex(Integer.parseInt(r.substring(0, 2)));
			} catch (NumberFormatException e) {
				continue;
			}
			user.setCardNo(r.substring(2, 10));
			user.setState(r.charAt(10) == '1' ? 1 : 0);
			user.setName(r.substring(11));
			users.add(user);
		}
		return users;
	}

	/**
	 * 开门记录：每条为 [时间yyyyMMddHHmm, 状态, 用户...]
	 */
	public static List<List<String>> parseOpenLogsData(String command) {
		List<List<String>> logs = new ArrayList<List<String>>();
		if (TextUtils.isEmpty(command)) {
			return logs;
		}
		for (String r : records(command, "::::", "SUCCO")) {
			List<String> fields = new ArrayList<String>();
			for (String f : r.split(":")) {
				fields.add(f);
			}
			logs.add(fields);
		}
		return logs;
	}

	/**
	 * 解析锁的版本回复 "V硬件版本,软件版本SUCC"，与升级包的版本比较；
	 * 硬件版本相同、软件版本不同且本地有该升级包时需要升级
	 */
	public static TerminusFirmwareBean parseUpgradeData(String command, Context context, String softName, String hardName) {
		int start = command.lastIndexOf('V');
		int end = command.indexOf("SUCC", start < 0 ? 0 : start);
		if (start < 0 || end < 0) {
			return null;
		}
		String[] versions = command.substring(start + 1, end).split(",");
		if (versions.length != 2) {
			return null;
		}
		TerminusFirmwareBean bean = new TerminusFirmwareBean();
		bean.setHardVersion(versions[0]);
		bean.setSoftVersion(versions[1]);
		String firmware = null;
		if (softName != null) {
			for (String path : FileUtils.getLocalFirmwareFiles(FileUtils.getDiskCacheDir(context, "Firmware"))) {
				if (new File(path).getName().contains(softName)) {
					firmware = path;
					break;
				}
			}
		}
		bean.setFirmwarePath(firmware);
		if (firmware != null) {
			bean.setMd5(FileUtils.md5sum(firmware));
		}
		bean.setNeedUpgrade(firmware != null && versions[0].equals(hardName) && !versions[1].equals(softName));
		return bean;
	}

	// ---------------------------------------------------------------- 系统已配对的设备

	public static List<BluetoothDevice> getPairedDevices() {
		List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return list;
		}
		Set<BluetoothDevice> bonded = adapter.getBondedDevices();
		if (bonded != null) {
			list.addAll(bonded);
		}
		return list;
	}

	public static List<BluetoothDevice> loadPairedDevices(Context context) {
		return getPairedDevices();
	}

	// ---------------------------------------------------------------- 本地钥匙

	private static JSONObject toJson(TerminusKeyBean key) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("address", key.getAddress());
		o.put("name", key.getName());
		o.put("password", key.getPassword());
		o.put("chipId", key.getChipId());
		o.put("authId", key.getAuthId());
		o.put("battery", key.getBattery());
		o.put("authCount", key.getAuthCount());
		o.put("category", key.getCategory());
		o.put("index", key.getIndex());
		o.put("admin", key.isAdmin());
		return o;
	}

	private static TerminusKeyBean fromJson(JSONObject o) {
		TerminusKeyBean key = new TerminusKeyBean();
		key.setAddress(o.optString("address", null));
		key.setName(o.optString("name", null));
		key.setPassword(o.optString("password", null));
		key.setChipId(o.optString("chipId", null));
		key.setAuthId(o.optString("authId", null));
		key.setBattery(o.optInt("battery"));
		key.setAuthCount(o.optInt("authCount"));
		key.setCategory(o.optString("category", "0"));
		key.setIndex(o.optInt("index"));
		key.setAdmin(o.optBoolean("admin"));
		return key;
	}

	public static synchronized List<TerminusKeyBean> loadUserKeys(Context context) {
		List<TerminusKeyBean> keys = new ArrayList<TerminusKeyBean>();
		String json = PreferenceUtils.getString(context, KEY_STORE, "[]");
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				keys.add(fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keys;
	}

	private static synchronized boolean saveUserKeys(Context context, List<TerminusKeyBean> keys) {
		JSONArray array = new JSONArray();
		try {
			for (TerminusKeyBean key : keys) {
				array.put(toJson(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		PreferenceUtils.putString(context, KEY_STORE, array.toString());
		synchronized (keyCache) {
			keyCache.clear();
		}
		return true;
	}

	private static boolean sameAddress(String a, String b) {
		String ma = formatAddress(a);
		return ma != null && ma.equals(formatAddress(b));
	}

	public static synchronized TerminusKeyBean findKeyByAddress(Context context, String deviceAddr) {
		String mac = formatAddress(deviceAddr);
		if (mac == null) {
			return null;
		}
		synchronized (keyCache) {
			if (keyCache.containsKey(mac)) {
				return keyCache.get(mac);
			}
		}
		for (TerminusKeyBean key : loadUserKeys(context)) {
			if (sameAddress(key.getAddress(), deviceAddr)) {
				synchronized (keyCache) {
					keyCache.put(mac, key);
				}
				return key;
			}
		}
		return null;
	}

	/**
	 * 保存钥匙，同一把锁的旧钥匙被替换
	 */
	public static boolean insertKey(Context context, TerminusKeyBean key) {
		if (context == null || key == null || formatAddress(key.getAddress()) == null) {
			return false;
		}
		List<TerminusKeyBean> keys = loadUserKeys(context);
		for (int i = keys.size() - 1; i >= 0; i--) {
			if (sameAddress(keys.get(i).getAddress(), key.getAddress())) {
				keys.remove(i);
			}
		}
		keys.add(key);
		return saveUserKeys(context, keys);
	}

	public static boolean updateKeyName(Context context, String deviceAddr, String keyName) {
		List<TerminusKeyBean> keys = loadUserKeys(context);
		for (TerminusKeyBean key : keys) {
			if (sameAddress(key.getAddress(), deviceAddr)) {
				key.setName(keyName);
				return saveUserKeys(context, keys);
			}
		}
		return false;
	}

	public static boolean updateKeyPassword(Context context, String deviceAddr, String keyNewPassword) {
		List<TerminusKeyBean> keys = loadUserKeys(context);
		for (TerminusKeyBean key : keys) {
			if (sameAddress(key.getAddress(), deviceAddr)) {
				key.setPassword(keyNewPassword);
				return saveUserKeys(context, keys);
			}
		}
		return false;
	}

	/**
	 * 修改钥匙密码成功后保存新密码
	 */
	public static void saveKeyPassword(Context context, String password, String deviceAddr) {
		updateKeyPassword(context, deviceAddr, password);
	}

	public static void removeCachedKey(String deviceAddr) {
		String mac = formatAddress(deviceAddr);
		if (mac != null) {
			synchronized (keyCache) {
				keyCache.remove(mac);
			}
		}
	}

	/**
	 * 删除这把锁的钥匙，返回删除的钥匙数
	 */
	public static int deleteKey(Context context, String deviceAddr) {
		List<TerminusKeyBean> keys = loadUserKeys(context);
		int count = keys.size();
		for (int i = keys.size() - 1; i >= 0; i--) {
			if (sameAddress(keys.get(i).getAddress(), deviceAddr)) {
				keys.remove(i);
			}
		}
		saveUserKeys(context, keys);
		return count - keys.size();
	}
}
