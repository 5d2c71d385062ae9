/*
 * Shows payment records on three pager pages under tab labels, with an indicator bar that slides
 * beneath the selected tab. It also builds two static lookup maps, from category numbers 1–4 and
 * status numbers 0–2 to localized names, for other code to read while this activity exists. The
 * maps are filled in onCreate and set to null in onDestroy. Tab clicks only change the page; the
 * page-change listener moves the indicator and recolours the labels. A result code of 21 refreshes
 * only the page currently shown.
 */
package com.dorsario.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 缴费记录列表
 */
public class PaymentRecordActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Static, so they are shared by every instance and by any reader; each is null before onCreate
	 * and after onDestroy. Category keys here run 1–4, not the 257–260 type codes used by the
	 * category screen.
	 */
	public static Map<Integer, String> categoryNames;
	public static Map<Integer, String> statusNames;

	private TextView tabOne;
	private TextView tabTwo;
	private TextView tabThree;

	RecordFirstFragment firstPage;
	RecordSecondFragment secondPage;
	RecordThirdFragment thirdPage;

	private View indicator;
	/**
	 * Indicator's left edge as a fraction of the parent's width; it is the start point of the next
	 * slide.
	 */
	private float indicatorOffset = 0;
	private ViewPager viewPager;

	/**
	 * Slides from the stored offset to toX relative to the parent's width in 100 ms; fill-after
	 * keeps the bar at the end, and the stored offset then becomes the start point of the next
	 * call.
	 */
	private void animateIndicator(float toX) {
		AnimationSet as = new AnimationSet(true);
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, indicatorOffset,
				TranslateAnimation.RELATIVE_TO_PARENT, toX,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		as.addAnimation(ta);
		as.setFillBefore(true);
		as.setFillAfter(true);
		as.setDuration(100);
		indicator.startAnimation(as);
		indicatorOffset = toX;
	}

	/**
	 * The lint warning that suggests SparseArray for Integer keys is suppressed, and HashMap is
	 * kept.
	 */
	@SuppressLint("UseSparseArrays")
	private void initNameMaps() {
		categoryNames = new HashMap<Integer, String>();
		categoryNames.put(1, getString(R.string.water));
		categoryNames.put(2, getString(R.string.electric));
		categoryNames.put(3, getString(R.string.fuel));
		categoryNames.put(4, getString(R.string.phone));

		statusNames = new HashMap<Integer, String>();
		statusNames.put(0, getString(R.string.waiting_approve));
		statusNames.put(1, getString(R.string.accepted));
		statusNames.put(2, getString(R.string.denied));
	}

	/**
	 * One third of the screen width, matching one tab; for example, a 720 px screen gives a 240 ×
	 * 144 px bar.
	 */
	private void setIndicatorWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics outMetrics = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(outMetrics);  
		int width = outMetrics.widthPixels;  
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(width / 3, width / 5);
		indicator.setLayoutParams(ll);
		indicator.invalidate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 21) {
			switch(viewPager.getCurrentItem()) {
			case 0:
				if (firstPage != null) firstPage.refresh();
				break;
			case 1:
				if (secondPage != null) secondPage.refresh();
				break;
			case 2:
				if (thirdPage != null) thirdPage.refresh();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.pay_tab_one_tv:
			viewPager.setCurrentItem(0);
			break;
		case R.id.pay_tab_two_tv:
			viewPager.setCurrentItem(1);
			break;
		case R.id.pay_tab_three_tv:
			viewPager.setCurrentItem(2);
			break;
		case R.id.left_action:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.payment_record_activity);

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.title_payment_record));
	
		View backButton = findViewById(R.id.left_action);
		backButton.setOnClickListener(this);
		
		View actionButton = findViewById(R.id.right_action);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(this);
		
		initNameMaps();

		viewPager = (ViewPager) findViewById(R.id.content_viewpager);
		indicator = findViewById(R.id.tab_indicator);
		setIndicatorWidth();

		tabOne = (TextView) findViewById(R.id.pay_tab_one_tv);
		tabOne.setOnClickListener(this);
		tabTwo = (TextView) findViewById(R.id.pay_tab_two_tv);
		tabTwo.setOnClickListener(this);
		tabThree = (TextView) findViewById(R.id.pay_tab_three_tv);
		tabThree.setOnClickListener(this);

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				float toX;
				switch(position) {
				default:
					// Each position maps to its third of the parent width.
					toX = position / 3f;
				}
				// For example, position 2 gives toX ≈ 0.667, placing the bar under the third tab.
				animateIndicator(toX);

				switch(position) {
				case 0:
					tabOne.setTextColor(getResources().getColor(R.color.blue0));
					tabTwo.setTextColor(getResources().getColor(R.color.black3));
					tabThree.setTextColor(getResources().getColor(R.color.black3));
					break;
				case 1:
					tabOne.setTextColor(getResources().getColor(R.color.black3));
					tabTwo.setTextColor(getResources().getColor(R.color.blue0));
					tabThree.setTextColor(getResources().getColor(R.color.black3));
					break;
				case 2:
					tabOne.setTextColor(getResources().getColor(R.color.black3));
					tabTwo.setTextColor(getResources().getColor(R.color.black3));
					tabThree.setTextColor(getResources().getColor(R.color.blue0));
					break;
				}
			}
		});
		// Each fragment is created on first request and cached in its field, so the same instance
		// is returned later; an index outside 0–2 returns null.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Fragment getItem(int arg0) {
				switch(arg0) {
				case 0:
					if (firstPage == null) {
						firstPage = new RecordFirstFragment();
					}
					return firstPage;
				case 1:
					if (secondPage == null) {
						secondPage = new RecordSecondFragment();
					}
					return secondPage;
				case 2:
					if (thirdPage == null) {
						thirdPage = new RecordThirdFragment();
					}
					return thirdPage;
				}
				return null;
			}
		});
	}

	/**
	 * The static maps are cleared for every instance, including one created before this one is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		firstPage = null;
		thirdPage = null;
		secondPage = null;
		statusNames = null;
		categoryNames = null;
	}
}
