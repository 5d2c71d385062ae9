/*
 * Shows a three-page pager of fragments under a row of three tab labels, with a sliding indicator
 * bar beneath the tabs. Clicking a tab label only sets the pager's current page. The page-change
 * listener then does the visible work: it slides the indicator to the selected tab and recolours
 * the labels. The indicator's current position is kept in a field so that each animation starts
 * where the previous one ended. The three fragments are created lazily by the adapter and cached
 * in fields, so each page keeps one instance for the life of the activity.
 */
package com.dorsario.payment;

import android.content.Context;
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

public class PayShouzhiRecordActivity extends FragmentActivity implements OnClickListener {

	private TextView tabOne;
	private TextView tabTwo;
	private TextView tabThree;

	ShouzhiFirstFragment firstPage;
	ShouzhiThirdFragment thirdPage;
	ShouzhiSecondFragment secondPage;

	private View indicator;
	/**
	 * Left edge of the indicator as a fraction of the parent's width (0, 1/3 or 2/3); it is the
	 * start point of the next slide.
	 */
	private float indicatorOffset = 0;
	private ViewPager viewPager;

	/**
	 * Slides the indicator from its stored offset to toX, both measured relative to the parent's
	 * width, over 100 ms. Fill-after keeps the bar at the end position, because the animation does
	 * not move the view's real layout. The offset is updated afterwards so the next slide starts
	 * from here; for example, going from page 0 to page 2 animates 0 → 2/3.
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
	 * Sizes the indicator to one third of the screen width so it spans exactly one tab, with a
	 * height of a fifth of the width. On a 1080 px wide screen this is 360 × 216 px; integer
	 * division drops any remainder.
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
	public void onClick(View v) {
		// Tab clicks only change the page; setCurrentItem fires onPageSelected, which moves the
		// indicator and recolours the labels, so the UI stays in step with swipes too.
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

		setContentView(R.layout.pay_shouzhi_record_activity);

		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.title_shouzhi_record);

		View backButton = findViewById(R.id.left_action);
		backButton.setOnClickListener(this);

		View actionButton = findViewById(R.id.right_action);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.content_viewpager);
		indicator = findViewById(R.id.tab_indicator);
		// Runs before any page is selected, so the bar already has one tab's width when the first
		// slide happens.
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
				// Each page maps to its tab's third of the parent width, so the indicator moves
				// under the selected tab while the label colours change.
				float toX;
				switch(position) {
				case 1:
					toX = 1f / 3f;
					break;
				case 2:
					toX = 2f / 3f;
					break;
				default:
					toX = 0;
				}
				animateIndicator(toX);
				// Exactly one label gets the highlight colour and the other two get the normal
				// colour; positions outside 0–2 leave the colours unchanged.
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
		// The adapter always reports three pages. getItem builds each fragment once and stores it
		// in its field, so later calls return the same instance; any other index returns null.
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
						firstPage = new ShouzhiFirstFragment();
					}
					return firstPage;
				case 1:
					if (secondPage == null) {
						secondPage = new ShouzhiSecondFragment();
					}
					return secondPage;
				case 2:
					if (thirdPage == null) {
						thirdPage = new ShouzhiThirdFragment();
					}
					return thirdPage;
				}
				return null;
			}
		});
	}
}
