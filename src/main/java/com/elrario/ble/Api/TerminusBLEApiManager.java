/*
 * Static helpers for a BLE lock client. They check for Bluetooth LE and switch it on, find a newly
 * paired device by comparing the paired list before and after the system Bluetooth settings
 * screen, and manage a firmware cache directory. Command building, reply parsing and key storage
 * are passed to HexEncoder and PreferenceUtils. Many methods return null or false for an empty
 * address, command or password before delegating. Pairing needs goSetPier to run first, because it
 * stores the snapshot in the static nestDevices that checkPierDevices later compares against; that
 * snapshot stays until the next goSetPier.
 */
package com.elrario.ble.Api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.ble.core.HexEncoder;
import com.ble.core.PreferenceUtils;
import com.ble.core.ZipUtils;
import com.elrario.ble.Bean.TerminusEntranceUserBean;
import com.elrario.ble.Bean.TerminusFirmwareBean;
import com.elrario.ble.Bean.TerminusKeyBean;
import com.elrario.ble.Bean.TerminusKeyUserBean;
import com.elrario.ble.Bean.TerminusReceiveBean;
import com.elrario.ble.blueutil.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TerminusBLEApiManager {

	/**
	 * Paired devices captured by goSetPier before the user opens Bluetooth settings.
	 * checkPierDevices treats any paired device missing from this list as the new one. It stays
	 * null until goSetPier first runs.
	 */
	private static List<BluetoothDevice> nestDevices;

	/**
	 * Request code passed to startActivityForResult in goSetPier, so the caller's onActivityResult
	 * can match the return from the settings screen.
	 */
	public static final int REQUEST_CODE_BLUETOOTH = 1;
	
	/**
	 * 判断手机是否支持BLE，支持时打开蓝牙
	 * 
	 * @param context
	 */
	public static boolean isSupportBLE(Context context) {

		// Without the BLE system feature, false is returned and the adapter is never touched.
		if (!(context.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))) {
			return false;
		}

		final BluetoothManager mBluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = mBluetoothManager
				.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		} else {
			// The boolean from enable() is ignored and enabling completes asynchronously, so true
			// only reports that an adapter exists, not that Bluetooth is already on.
			mBluetoothAdapter.enable();
		}
		return true;
	}
	
	/**
	 * 配对搜索结束之后，去检查匹配蓝牙设备
	 */
	public static BluetoothDevice checkPierDevices() {

		BluetoothDevice bd = null;

		List<BluetoothDevice> data = HexEncoder.getPairedDevices();

		// With no paired devices at all, the result stays null.
		if (data != null && data.size() > 0) {

			if (nestDevices != null && nestDevices.size() > 0) {
				int j = 0;

				for (BluetoothDevice nd : data) {

					// j counts the snapshot entries whose address differs from nd; it is reset for
					// each candidate.
					j = 0;

					// Example: snapshot {A, B} and paired {A, B, C}. For A and B, j ends at 1; for
					// C it reaches 2, equal to the snapshot size, so C is returned and the scan
					// stops at the first such device.
					for (int i = 0; i < nestDevices.size(); i++) {

						if (!nd.getAddress().equals(
								nestDevices.get(i).getAddress())) {
							j++;
						}

					}

					// 该设备不在配对前的列表中，即为新配对的设备
					if (j >= nestDevices.size()) {
						bd = nd;
						break;
					}
				}

			} else {
				// With no snapshot, because goSetPier never ran or nothing was paired at that
				// time, the first paired device is taken as the new one.
				bd = data.get(0);
			}
		}

		return bd;
	}
	
	/**
	 * 去配对
	 * 
	 * @param context
	 */
	public static void goSetPier(Context context) {

		// 每次去配对的时候,把上一次已经存在的蓝牙设备列表清空一下
		if (nestDevices != null) {
			// Empties the previous list object before the field is pointed at a fresh snapshot.
			nestDevices.clear();
		}

		// 把搜索到的蓝牙设备列表保存一下
		nestDevices = HexEncoder.loadPairedDevices(context);
		// The context must be an Activity because of the cast below; the settings result comes
		// back under REQUEST_CODE_BLUETOOTH.
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		((Activity) context).startActivityForResult(intent,
				REQUEST_CODE_BLUETOOTH);
	}

	/**
	 * 清空本地固件缓存目录
	 * 
	 * @param context
	 */
	public static void completeFirmware(Context context){

		// Uses the same Firmware subdirectory name as getDiskCacheDir and getLocalFirmwareFiles;
		// the three names must match for this cleanup to reach the files those methods expose.
		File diskCacheDir = FileUtils.getDiskCacheDir(context,
				"Firmware");

		if (diskCacheDir.exists()) {

			if (diskCacheDir.isDirectory()) {

				deleteDir(diskCacheDir);
			}
		}
	}
	
	/**
	 * 递归删除目录
	 * 
	 * @param dir
	 */
	private static boolean deleteDir(File dir) {

		if (dir.isDirectory()) {

			// Children are deleted depth first because File.delete fails on a non-empty directory.
			String[] children = dir.list();

			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));

				// The first failure stops the walk and returns false, leaving the remaining
				// siblings and every parent directory in place.
				if (!success) {
					return false;
				}
			}

		}

		// Reached for plain files and for directories whose children are all gone; returns the
		// result of File.delete.
		return dir.delete();
	}
	
	/**
	 * 获取Terminus缓存目录
	 */
	public static File getDiskCacheDir(Context context) {
		return FileUtils.getDiskCacheDir(context, "Firmware");
	}
	
	public static String getFileMd5Str(String path){
		
		return FileUtils.md5sum(path);
	}
	
	/**
	 * 解压软件包
	 */
	public static boolean unZipFiles(File srcFile, File targetFile){
		
		try {
			// Only IOException is caught and reported as false; other exceptions reach the caller.
			ZipUtils.unzip(srcFile, targetFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 获取本地软件包
	 */
	public static List<String> getLocalFirmwareFiles(Context context) {

		return FileUtils.getLocalFirmwareFiles(FileUtils
				.getDiskCacheDir(context, "Firmware"));
	}
	
	/**
	 * 获取一次性授权密码
	 */
	public static String getOneTimeAuthorzationString(Context context,
			String deviceAddr) {

		// An empty or null address returns null before HexEncoder is called; the
		// permanent-authorization and remote-cipher getters below use the same guard.
		if (TextUtils.isEmpty(deviceAddr)) {
			return null;
		}

		return HexEncoder.buildOneTimeAuthorization(context, deviceAddr);
	}
	
	/**
	 * 获取永久授权密码
	 */
	public static String getPermanentAuthorzationString(Context context,
			String deviceAddr) {

		if (TextUtils.isEmpty(deviceAddr)) {
			return null;
		}

		return HexEncoder.buildPermanentAuthorization(context, deviceAddr);
	}
	
	/**
	 * 获取远程管理密码
	 */
	public static String getRemoteKeyCipher(Context context,
			String deviceAddr) {

		if (TextUtils.isEmpty(deviceAddr)) {
			return null;
		}

		return HexEncoder.buildRemoteKeyCipher(context, deviceAddr);
	}
	
	/**
	 * Shares buildAllUserData with getEntranceKeyAllUserData; the flag, false here and true there,
	 * selects the variant, and neither method checks the address.
	 */
	public static String getKeyAllUserData(Context context, String deviceAddr){
		
		return HexEncoder.buildAllUserData(context, deviceAddr, false);
	}
	
	public static String getEntranceKeyAllUserData(Context context, String deviceAddr){
		
		return HexEncoder.buildAllUserData(context, deviceAddr, true);
	}
	
	public static List<TerminusKeyUserBean> resolveKeyUserData(String command){
		
		if(TextUtils.isEmpty(command)){
			
			return null;
		}
		
		return HexEncoder.parseKeyUserData(command);
	}
	
	public static List<TerminusEntranceUserBean> resolveEntranceKeyUserData(String command){
		
		if(TextUtils.isEmpty(command)){
			
			return null;
		}
		
		return HexEncoder.parseEntranceUserData(command);
	}
	
	public static String getCompleteEntranceInfoData(String deviceAddr, String timeStr, String type, String battery, String status){
		
		// status must be exactly 10 characters; any other length, or null or empty, returns null,
		// while the other arguments pass through unchecked.
		if(TextUtils.isEmpty(status) 
				|| status.length() != 10){
			
			return null;
		}
		
		return HexEncoder.buildCompleteEntranceInfoData(deviceAddr, timeStr, type, battery, status);
	}
	
	public static String getGarateCloseData(Context context, String deviceAddr){
		
		return HexEncoder.buildGarageCloseData(context,deviceAddr);
	}
	
	public static String getGarateStatusData(Context context, String deviceAddr){
		
		return HexEncoder.buildGarageStatusData(context, deviceAddr);
	}
	
	/**
	 * 去处理管家解析之后的回调
	 * 
	 * @param context
	 * @param device
	 * @param deviceAddr
	 * @param isSave
	 */
	public static TerminusReceiveBean resolvePierReceiveData(Context context,
			BluetoothDevice device, String deviceAddr, boolean isSave) {

		// Null is returned only when both device and address are null; either one alone is enough
		// to proceed, unlike resolveEntrancePierReceiveData, which needs both.
		if (deviceAddr == null && device == null) {
			return null;
		}

		return HexEncoder.parsePierReceiveData(context, device, deviceAddr, isSave);
	}
	
	public static TerminusReceiveBean resolveEntrancePierReceiveData(Context context,
			BluetoothDevice device, String deviceAddr, String loginpass) {

		if (deviceAddr == null || device == null) {
			return null;
		}

		return HexEncoder.parseEntrancePierReceiveData(context, device, deviceAddr, loginpass);
	}
	
	/**
	 * 操作管家的各种指令，并返回其加密之后的数据
	 * 
	 * @param deviceAddr
	 * @param context
	 * @param cmd
	 */
	public static String getOpenDoorData(String deviceAddr, Context context,
			String cmd) {

		return HexEncoder.buildOpenDoorData(deviceAddr, context, cmd);
	}
	
	
	/**
	 * 获取锁复位相关数据
	 * @param command
	 * @param context
	 * @param deviceAddr
	 */
	public static String getLockResetData(String command, Context context,String deviceAddr){
		
		return HexEncoder.buildLockResetData(command, context,deviceAddr);
	}
	
	/**
	 * This three-argument overload builds through buildNewOpenDoorData; the four-argument overload
	 * below goes to buildGatewayOpenDoorData and passes isGateWay on. Both return null for an
	 * empty command.
	 */
	public static String getNewOpenDoorData(String command, Context context, String deviceAddr){
		
		if (TextUtils.isEmpty(command)) {
			return null;
		}
		
		return HexEncoder.buildNewOpenDoorData(command, context, deviceAddr);
	}
	
	public static String getNewOpenDoorData(String command, Context context, String deviceAddr, boolean isGateWay){
		
		if (TextUtils.isEmpty(command)) {
			return null;
		}
		
		return HexEncoder.buildGatewayOpenDoorData(command, context, deviceAddr, isGateWay);
	}
	
	/**
	 * 获取绑定用户的密码数据
	 * @param deviceAddr
	 * @param userPwd
	 * @param isAuto
	 * @param pier_pwd
	 */
	public static String getUserPierData(String deviceAddr, String userPwd, boolean isAuto, String pier_pwd){
		
		return HexEncoder.buildUserPierData(deviceAddr, userPwd, isAuto, pier_pwd);
	}
	
	/**
	 * 获取修改用户密码数据
	 * @param deviceAddr
	 * @param userPwd
	 */
	public static String getUserUpdateKeyPwdData(String deviceAddr, String userPwd){
		
		return HexEncoder.buildUserUpdateKeyPwdData(deviceAddr, userPwd);
	}
	
	
	/**
	 * 解析之后的用户密码修改数据
	 * @param data
	 * @param context
	 * @param deviceAddr
	 * @param userName
	 */
	public static TerminusReceiveBean resolveUpdateKeyPwdData(String data,Context context,String deviceAddr, String userName){
		
		TerminusReceiveBean tBean = new TerminusReceiveBean();
		
		// Success is detected by the substring SUCC anywhere in data, so data must not be null. On
		// success, code 1 is set and the key password is saved for userName and deviceAddr.
		// Otherwise code 11 is set with a data-parse-error message, and nothing is saved.
		if(data.contains("SUCC")){
			
			tBean.setCode(1);
			
			HexEncoder.saveKeyPassword(context, userName, deviceAddr);
		}else{
			
			tBean.setCode(11);
			tBean.setMessage("解析数据错误");
		}
		
		return tBean;
	}
	
	public static String getEntranceOpenDoorPwdData(Context context,String newpwd,String oldpwd, String deviceAddr){
		
		// oldpwd must be exactly 6 characters; newpwd is passed on without any check.
		if(context==null || TextUtils.isEmpty(oldpwd) || oldpwd.length()!=6 || TextUtils.isEmpty(deviceAddr)){
			
			return null;
		}
		
		return HexEncoder.buildEntranceOpenDoorPwdData(context, newpwd, oldpwd, deviceAddr);
		
	}
	
	public static String getOpenDoorLogsData(Context context,String deviceAddr){
		
		return HexEncoder.buildOpenDoorLogsData(context, deviceAddr);
	}
	
	public static List<List<String>> resolveOpenLogsData(String command){
		
		return HexEncoder.parseOpenLogsData(command);
	}
	
	/**
	 * 获取用户升级数据
	 * 
	 * @param command
	 * @param context
	 * @param softName
	 * @param hardName
	 */
	public static TerminusFirmwareBean getUpgradData(String command,
			Context context, String softName, String hardName) {

		if (TextUtils.isEmpty(command)) {

			return null;
		}

		return HexEncoder.parseUpgradeData(command, context, softName, hardName);
	}
	
	public static String getLocalKeyOpenDoorHandleData(Context context, String deviceAddr, String command){
		
		if(TextUtils.isEmpty(deviceAddr)){
			
			return null;
		}
		
		return HexEncoder.buildLocalKeyOpenDoorData(context, deviceAddr, command);
	}

	public static List<TerminusKeyBean> getUserKeys(Context context) {
		
		List<TerminusKeyBean> localKeys = null;

		// A null context, or any exception while loading, yields null rather than an empty list,
		// so callers must check for null.
		if(context!=null){
			
			try {
				
				localKeys = HexEncoder.loadUserKeys(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return localKeys;
	}
	/**
	 * 
	 * @param context
	 * @param deviceAddr
	 */
	public static TerminusKeyBean getKeyByAddress(Context context, String deviceAddr) {

		if (TextUtils.isEmpty(deviceAddr)) {
			return null;
		}

		return HexEncoder.findKeyByAddress(context, deviceAddr);
	}

	public static boolean updateKeyName(Context context, String deviceAddr,
			String keyName) {

		// Both the address and the new name must be non-empty; otherwise false is returned and
		// storage is not touched.
		if (TextUtils.isEmpty(deviceAddr) || TextUtils.isEmpty(keyName)) {
			return false;
		}
		
		return HexEncoder.updateKeyName(context, deviceAddr, keyName);
	}
	
	
	public static boolean UpdateKeyPasswordById(Context context, String deviceAddr,String keyNewPassword){
		
		if(context==null || TextUtils.isEmpty(deviceAddr) 
				|| TextUtils.isEmpty(keyNewPassword)){
			
			return false;
		}
		
		return HexEncoder.updateKeyPassword(context, deviceAddr, keyNewPassword);
	}
	
	/**
	 * 删除本地保存的钥匙
	 * 
	 * @param context
	 * @param deviceAddr
	 */
	public static void deleteUserKey(Context context, String deviceAddr) {

		// The cached entry is removed before the stored key is deleted; nothing is returned, and
		// the address is not checked.
		HexEncoder.removeCachedKey(deviceAddr);

		HexEncoder.deleteKey(context, deviceAddr);
	}
	
	public static String CleanAllUserKey(Context context, String deviceAddr) {
		
		return HexEncoder.buildCleanAllUserKeyData(context, deviceAddr);
	}
	
	/**
	 * 删除用户密码
	 * 
	 */
	public static String deleteOneUserKey(Context context, String deviceAddr, String newUkey) {
		
		return HexEncoder.buildDeleteUserKeyData(context, deviceAddr, newUkey);
	}
	
	/**
	 * 禁用用户密码
	 * 
	 */
	public static String disableOneUserKey(Context context, String deviceAddr, String newUkey) {
		
		return HexEncoder.buildDisableUserKeyData(context, deviceAddr, newUkey);
	}
	
	/**
	 * 启用用户密码
	 */
	public static String enableOneUserKey(Context context, String deviceAddr, String newUkey) {
		
		return HexEncoder.buildEnableUserKeyData(context, deviceAddr, newUkey);
	}
	
	/**
	 * 获取是否自动开门
	 */
	public static boolean getOpenType(Context context) {

		// Reads the key_auto preference that setOpenType writes; it is false until first set.
		return PreferenceUtils.getBoolean(context, "key_auto",
				false);
	}
	
	public static void setOpenType(Context context, boolean open) {
		
		PreferenceUtils.putBoolean(context, "key_auto", open);
	}
	
	/**
	 * 启用管理密码
	 * */
	public static String enableByPRHAdmin(Context context, String pwd) {

		// The admin password must be exactly 6 characters, or null is returned without reaching
		// HexEncoder; updatePasswordByPRHAdmin applies the same rule to both the old and the new
		// password.
		if (TextUtils.isEmpty(pwd) || pwd.length()!=6)
			return null;
		
		return HexEncoder.buildEnableAdminData(context, pwd);
	}
	
	/**
	 * 禁用管理密码
	 * 
	 * */
	public static String disableByPRHAdmin(Context context, String pwd) {

		if (TextUtils.isEmpty(pwd) || pwd.length()!=6)
			return null;

		return HexEncoder.buildDisableAdminData(context, pwd);
	}
	
	/**
	 * 更新管理密码
	 * 
	 */
	public static String updatePasswordByPRHAdmin(Context context, String oldpwd,
			String newpwd) {

		if (TextUtils.isEmpty(oldpwd) || oldpwd.length()!=6 || TextUtils.isEmpty(newpwd) || newpwd.length()!=6)
			return null;

		return HexEncoder.buildUpdateAdminPasswordData(context, oldpwd, newpwd);
	}
	
	/**
	 * 保存新创建的用户密码
	 * 
	 * @param context
	 * @param key
	 */
	public static boolean insertTerminusKeyBean(Context context, TerminusKeyBean key) {

		// Returns the result of HexEncoder.insertKey directly; neither key nor context is checked
		// here.
		return HexEncoder.insertKey(context, key);
	}
}
