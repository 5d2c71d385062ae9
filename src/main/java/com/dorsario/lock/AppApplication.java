/*
 * Keeps process-wide state in a singleton Application. onCreate stores the instance in a static
 * field, and screens then share login state, user info, the Bluetooth remote-control service and
 * UI handlers through its getters and setters. onCreate reads the device and Bluetooth
 * identifiers, configures the image loader, starts the key syncer and registers a screen on/off
 * receiver. It then sets up BLE when supported, wires NFC callbacks and lock-log reporting, and
 * starts push before setting initialized. Several accessors go through the static instance instead
 * of this, so they need onCreate to have run first.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alibaba.doraemon.Doraemon;
import com.dorsario.baselib.format.DebugHelper;
import com.dorsario.lock.bean.GZFUserInfo;
import com.dorsario.lock.bean.Token;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.util.PrefsUtil;
import com.dorsario.lock.util.StringUtil;
import com.dorsario.telecontrol.model.DeviceInfo;
import com.dorsario.telecontrol.service.BluetoothService;
import com.elrario.ble.Api.TerminusBLEApiManager;
import com.elrario.ble.Api.TerminusBLEConnectManager;
import com.dorsario.lock.nfc.NfcKeyCallbacks;
import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorrafen.micropay.activity.SDKApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class AppApplication extends SDKApplication {

	/**
	 * getUserInfo and setUserInfo reach this field through instance, while getLoginUserId reads it
	 * directly; the two are the same object once onCreate has assigned instance = this.
	 */
	private UserInfo userInfo = null;
	private boolean loggedIn = false;
	private boolean enabled = false;
	private GZFUserInfo gzfUserInfo;
	/**
	 * Filled in onCreate from TelephonyManager.getDeviceId, which can return null when no
	 * identifier is available; it stays empty only until then.
	 */
	public static String deviceId = "";

	/**
	 * Stays empty on devices with no Bluetooth adapter, because onCreate only assigns it when
	 * getDefaultAdapter returns non-null.
	 */
	public static String bluetoothAddress = "";

	public List<Activity> activities = new ArrayList<Activity>();

	public static Map<String, Long> requestTimes;
	public static int defaultLimit = 20;
	private UUID uuid = null;
	private BluetoothService telecontrol;
	private DeviceInfo telecontrolCallback;
	private Handler mainHandler;
	/**
	 * Null until onCreate runs, so getInstance2, and every setter that goes through it, depends on
	 * onCreate having run.
	 */
	public static AppApplication instance;
	private Handler updateHandler = null;
	private Handler refreshHandler = null;
	/**
	 * Becomes true only as the last step of onCreate, after the push setup, so isInitialized is
	 * false for the whole of onCreate.
	 */
	private boolean initialized = false;

	/**
	 * Synchronized on the class, but it only reads the field; it returns null before onCreate.
	 */
	public static synchronized AppApplication getInstance2() {
		return instance;
	}

	/** Callers name the singleton getInstance(); SDKApplication's would return the base type. */
	public static AppApplication getInstance() {
		return getInstance2();
	}

	/**
	 * Looks up the fixed package name given here rather than getPackageName(); any exception is
	 * logged and the empty string is returned.
	 */
	public String getVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.dorsario.lock", 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			Log.e("update", e.getMessage());
		}
		return versionName;
	}

	public static Token token = null;

	public void setUpdateHandler(Handler handler) {
		getInstance2().updateHandler = handler;
	}

	public void setGzfUserInfo(GZFUserInfo gzfUserInfo) {
		this.gzfUserInfo = gzfUserInfo;
	}

	public void setUserInfo(UserInfo info) {
		instance.userInfo = info;
	}

	public void setTelecontrol(BluetoothService telecontrol) {
		this.telecontrol = telecontrol;
	}

	public void setTelecontrolCallback(DeviceInfo telecontrolCallback) {
		this.telecontrolCallback = telecontrolCallback;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setMainHandler(Handler mainHandler) {
		getInstance2().mainHandler = mainHandler;
	}

	/**
	 * Only a change to true posts the event; setting false just clears the flag, and setting true
	 * twice posts two events.
	 */
	public void setLoggedIn(boolean loggedIn) {
		getInstance2().loggedIn = loggedIn;
		// 登录后同步钥匙和小区（KeySyncer）
		if (loggedIn) {
			com.dorsario.baselib.event.EventBus.getDefault().post(new com.dorsario.lock.key.event.ClearEvent());
		}
	}

	public DeviceInfo getTelecontrolCallback() {
		return telecontrolCallback;
	}

	public void setRefreshHandler(Handler refreshHandler) {
		this.refreshHandler = refreshHandler;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public GZFUserInfo getGzfUserInfo() {
		return gzfUserInfo;
	}

	public BluetoothService getTelecontrol() {
		return this.telecontrol;
	}

	/**
	 * Replaces the current service, whether made in onCreate or passed to setTelecontrol, with a
	 * fresh one, and returns it.
	 */
	public BluetoothService createTelecontrol() {
		telecontrol = new BluetoothService();
		return telecontrol;
	}

	/**
	 * Never returns null: on NameNotFoundException it returns an empty PackageInfo whose fields
	 * keep their defaults, such as a null versionName.
	 */
	public PackageInfo getPackageInfo2() {
		PackageInfo pi = null;

		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		return pi == null ? new PackageInfo() : pi;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A network that is still connecting counts as available.
		return (info != null && info.isConnectedOrConnecting());
	}

	public int getNetworkType() {
		// 0: none or unknown, 1: wifi, 2: mobile (other APN), 3: mobile (cmnet)
		int netType = 0;

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}

		// A mobile network with no extra info gives 0, not 2. The APN check ignores case, so
		// "CMNET" gives 3 and "3gnet" gives 2. Types other than mobile and Wi-Fi give 0.
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtil.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = 3;
				} else {
					netType = 2;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		}

		return netType;
	}

	public UserInfo getUserInfo() {
		return instance.userInfo;
	}

	/** Named so that it does not clash with the platform's hidden int Context.getUserId(). */
	public String getLoginUserId() {
		// Null when no user info has been set.
		if (userInfo != null) {
			return userInfo.getId();
		}
		return null;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public Handler getUpdateHandler() {
		return updateHandler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is published right after super.onCreate, so the rest of this method and any
		// getInstance2 caller from then on see it.
		instance = this;
		telecontrol = new BluetoothService();
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();

		// 蓝牙地址
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (ba != null) {
			bluetoothAddress = ba.getAddress();
		}

		// 配置缓存参数
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfig = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(52428800).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).writeDebugLogs().build();

		// The loader uses thread priority 3, one cached size per image in memory and MD5-named
		// disk files. Its disk cache is 52428800 bytes (50 × 1024 × 1024), and it runs the newest
		// queued task first (LIFO).
		ImageLoader.getInstance().init(imageLoaderConfig);
		// 语音录制/播放（"AUDIO"）等 Doraemon 组件用的 Context
		Doraemon.initialize(this);
		// 基础库（com.dorsario.baselib）的 Context：社区页面取 Context、存储路径、定位都经过它
		DebugHelper.init(this, null, null);
		// 钥匙和小区的同步（另一版本的页面读 terminus.db）：收到 ClearEvent 时进行
		com.dorsario.lock.key.KeySyncer.start();
		// 熄屏时断开红外盒子的连接（ScreenLockReceiver）
		android.content.IntentFilter screenFilter = new android.content.IntentFilter(android.content.Intent.ACTION_SCREEN_OFF);
		// The receiver is registered for screen off, screen on and user present.
		screenFilter.addAction(android.content.Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(android.content.Intent.ACTION_USER_PRESENT);
		registerReceiver(new com.elrario.remotecontrol.ScreenLockReceiver(), screenFilter);

		if (TerminusBLEApiManager.isSupportBLE(this)) {
			// BLE is only initialized when supported, but the next step still takes the library's
			// message handler either way.
			TerminusBLEConnectManager.initBle(this);
		}
		// 车位锁界面的状态消息（101~105）交给蓝牙库的消息处理
		com.dorsario.lock.garage.GarageKeysActivity.setHandler(TerminusBLEConnectManager.getMessageHandler());
		// NFC 开门：读卡器来时按锁查钥匙，开门结果提示并上报
		NfcKeyCallbacks nfcKeyCallbacks = new NfcKeyCallbacks(this);
		// One object serves as both callbacks the controller takes.
		NfcController.getInstance().setCallbacks(nfcKeyCallbacks, nfcKeyCallbacks);
		// 开门记录交给 ReportService 上报；NFC 开门前不一定连过锁（Connection 连锁时才登记）
		com.dorsario.lock.library.report.ReportManager.getInstance(this).registerFactory(com.dorsario.lock.library.domain.DBKeyLogBean.class, new com.dorsario.lock.library.report.LockLogReportFactory(this));
		
		// Push setup errors are caught and printed, so they cannot stop initialized from becoming
		// true.
		try {
			JPushInterface.init(this);
			JPushInterface.resumePush(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initialized = true;

	}

	public Handler getMainHandler() {
		return getInstance2().mainHandler;
	}

	/** onCreate 全部做完后为 true，之前到达的广播（NetworkBroadcast）忽略 */
	public boolean isInitialized() {
		return initialized;
	}

	/** 推送到达后保存登录状态，下次启动时据此检查（TerminusKeyReceive） */
	public void saveState() {
		// isLoggedIn reads this.loggedIn, while setLoggedIn writes through getInstance2(); after
		// onCreate these are the same object.
		PrefsUtil.saveLoginState(PrefsUtil.getPreferences(this), isLoggedIn());
	}

	public void notifyRefresh() {
		// Without a registered refresh handler the call does nothing; otherwise it sends the bare
		// message 101.
		if (this.refreshHandler != null) {
			refreshHandler.sendEmptyMessage(101);
		}
	}
}
