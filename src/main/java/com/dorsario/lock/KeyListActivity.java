/*
 * Hosts a two-page ViewPager of lock and remote keys with tabs and a sliding indicator, and keeps
 * static key, group, house and device lists that other screens read. onCreate loads the MAC
 * prefixes, initialises BleCommandSender, sizes the indicator and wires up the pager. onResume
 * installs this activity's handler as the application's main handler. Static helpers forward scan
 * and Bluetooth state to the lock fragment when it exists, and check addresses against the
 * prefixes or the device list.
 */
package com.dorsario.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.KeyGroupBean;
import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.bean.RemoteKeyBean;
import com.elrario.terminus.ble.BleCommandSender;
import com.elrario.terminus.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class KeyListActivity extends FragmentActivity implements
		View.OnClickListener {

	public static int currentPage = -1;
	public static List<RemoteKeyBean> remoteKeys = null;
	public static List<KeyGroupBean> keyGroups = new ArrayList<KeyGroupBean>();
	public static List<MyKeyBean> myKeys = new ArrayList<MyKeyBean>();
	/**
	 * Static fragment references. Every helper below null-checks them, so calls made while they
	 * are null do nothing.
	 */
	static LockFragment lockFragment;
	static RemoteFragment remoteFragment;
	private ViewPager viewPager;
	private View indicator;
	/**
	 * Current indicator offset as a fraction of the parent's width. Each moveIndicator call
	 * animates from this value to the new one.
	 */
	private float indicatorOffset;
	TextView tabLeft;
	TextView tabRight;
	TextView titleView;
	@SuppressLint("HandlerLeak")
	private Handler handler = new KeyListHandler(this);
	// 蓝牙设备MAC地址前缀
	private static String[] prefixes;
	public static List<DeviceInfo> deviceInfos;

	public static List<HouseInfoBean> houses = null;

	void moveIndicator(float offset) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, indicatorOffset,
				Animation.RELATIVE_TO_PARENT, offset, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);
		indicator.startAnimation(animationSet);
		indicatorOffset = offset;
	}

	/**
	 * 判断MAC地址（去掉冒号后）是否以已知前缀开头
	 */
	public static boolean matchesPrefix(String mac) {
		// Colons are removed before comparing, so "12:34:56" becomes "123456", and the match is
		// case-sensitive. prefixes is set only in onCreate, so this needs the activity to have
		// been created.
		mac = mac.replace(":", "");
		boolean match = false;
		for (String prefix : prefixes) {
			if (mac.startsWith(prefix)) {
				match = true;
				break;
			}
		}
		return match;

	}

	/**
	 * 按MAC地址查找已记录的设备，找不到返回null
	 */
	public static DeviceInfo findDevice(String mac) {
		DeviceInfo info = null;
		// A null list, or an address that is not found, returns null. Addresses are compared with
		// equals, so case and colon format must match the stored ones.
		if (deviceInfos != null) {
			int size = deviceInfos.size();
			for (int i = 0; i < size; i++) {
				info = deviceInfos.get(i);
				if (info.getMacAddress().equals(mac)) {
					return info;
				}
			}
		}
		return null;

	}
	public static void updateLockFragment(boolean stopScan) {
		if (lockFragment != null) {
			lockFragment.onScanStateChanged(stopScan);
		}
	}
	public static void updateLockFragmentState(boolean on) {
		if (lockFragment != null) {
			lockFragment.onBluetoothStateChanged(on);
		}
	}

	/**
	 * Unlike refreshLockFragment, this also tells the lock fragment its keys changed and refreshes
	 * the remote fragment.
	 */
	public void refreshFragments() {
		if (lockFragment != null) {
			lockFragment.onKeysChanged();
		}
		if (remoteFragment != null) {
			remoteFragment.refresh();
		}
	}

	public void refreshLockFragment() {
		if (lockFragment != null) {
			lockFragment.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keylist_btn_goback:
			this.finish();
			break;
		case R.id.tab_lock:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_compare:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	private void adjustIndicatorWidth() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		// The indicator is half the screen width wide and a fifth of it tall, so a 1080 px wide
		// screen gives 540 by 216.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 2, width / 5);
		indicator.setLayoutParams(params);
		indicator.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keylist_main);

		prefixes = getResources().getStringArray(R.array.ble_prefixes);

		BleCommandSender.init(this);

		titleView = (TextView) findViewById(R.id.keylist_title);

		tabLeft = (TextView) findViewById(R.id.tab_lock);
		tabLeft.setOnClickListener(this);

		tabRight = (TextView) findViewById(R.id.tab_compare);
		tabRight.setOnClickListener(this);
		indicator = findViewById(R.id.indicator);
		adjustIndicatorWidth();
		viewPager = (ViewPager) findViewById(R.id.keylist_view_pager);

		viewPager.setOnPageChangeListener(new KeyPageChangeListener(this));
		viewPager.setAdapter(new KeyPagerAdapter(this,
				this.getSupportFragmentManager()));
		viewPager.setOffscreenPageLimit(2);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is set on every resume, so messages sent to the main handler, such as the
		// one from KeyControlRemote.setAlias, reach this activity after returning from another
		// screen.
		AppApplication.getInstance().setMainHandler(handler);
	}
}
