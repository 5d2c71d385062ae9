/*
 * Shows a house's invitations in a two-page ViewPager with tab labels, a sliding indicator and a
 * top button that opens an invite screen. onCreate reads the "house" and "village" extras and
 * sizes the indicator. It hides the tabs when the village is not inviting or the user is not the
 * house admin, then attaches InvitePagerAdapter. Admins open AddInvitedActivity with request 12,
 * others open DistanceInviteKeyActivity with request 13. onActivityResult refreshes the matching
 * fragment on result code 12 or 13.
 */
package com.dorsario.lock.invite;

import android.content.Intent;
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

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.R;
import com.dorsario.lock.bean.HouseInfoBean;
import com.dorsario.lock.bean.VillageInfoBean;

public class MyInvitedActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Current indicator position as a fraction of the parent's width. animateIndicator starts from
	 * this value and then stores the new target in it.
	 */
	private float indicatorOffset;
	private View indicatorView;

	DistanceInviteFragment distanceInviteFragment;
	NormalInviteFragment normalInviteFragment;

	VillageInfoBean villageInfo;
	HouseInfoBean houseInfo;

	TextView titleView;

	private TextView firstTab;
	private TextView secondTab;

	/**
	 * Registered as the application's main handler in onCreate.
	 */
	private Handler handler = new InviteHandler(this);

	/**
	 * 动画切换
	 */
	void animateIndicator(float targetOffset) {
		// Slides horizontally only, over 100 ms, and fill-after holds the view at the target. The
		// view's layout does not move, so storing targetOffset lets the next slide start where
		// this one ended. For example, going from 0 to 0.5 moves it by half the parent width.
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, indicatorOffset,
				Animation.RELATIVE_TO_PARENT, targetOffset,
				Animation.RELATIVE_TO_SELF, 0F, 
				Animation.RELATIVE_TO_SELF, 0F);
		set.addAnimation(animation);
		set.setFillBefore(true);
		set.setFillAfter(true);
		set.setDuration(100);
		indicatorView.startAnimation(set);

		indicatorOffset = targetOffset;
	}

	/**
	 * 初始化 indicator 的宽度
	 */
	private void initIndicator() {
		// 获取 indicator 的屏幕宽度
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;

		// 动态设置 indicator 的宽度和高度
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 5);
		indicatorView.setLayoutParams(params);
		indicatorView.invalidate();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Codes 12 and 13 are the result codes set on success by AddInvitedActivity and
		// DistanceInviteKeyActivity.
		if (resultCode == 12) {
			if (normalInviteFragment != null) {
				normalInviteFragment.refresh();
			}
		} else if (resultCode == 13) {
			if (distanceInviteFragment != null) {
				distanceInviteFragment.refresh();
			}
		}
	}
	
	boolean canAddInvite = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invited);
		
		AppApplication.getInstance2().setMainHandler(handler);

		TextView leftView = (TextView)findViewById(R.id.top_left_tv);
		leftView.setText(R.string.title_village_key);
		
		titleView = (TextView)findViewById(R.id.top_mid_tv);
		titleView.setText(R.string.title_invite_key);

		findViewById(R.id.top_left_bt).setOnClickListener(this);
		
		findViewById(R.id.top_mid_bt).setVisibility(View.VISIBLE);
		findViewById(R.id.top_mid_bt).setOnClickListener(this);

		houseInfo = (HouseInfoBean) getIntent().getSerializableExtra("house");
		villageInfo = (VillageInfoBean) getIntent().getSerializableExtra("village");

		indicatorView = findViewById(R.id.invite_inticator);
		initIndicator();

		firstTab = (TextView) findViewById(R.id.invite_tab1);
		firstTab.setOnClickListener(this);
		
		// Village types 0 and 1 relabel the first tab, and for admins they also change the title.
		if (villageInfo.getType() == 0 || villageInfo.getType() == 1) {
			firstTab.setText(R.string.invite_normal_user_keys);
		}
		
		secondTab = (TextView) findViewById(R.id.invite_tab2);
		secondTab.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.my_invitations_pager);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		if (!villageInfo.isIsInviting()) {
			findViewById(R.id.invite_tab_layout).setVisibility(View.GONE);
		}
		
		// Non-admins lose the tabs and get a different title. Setting canAddInvite to false routes
		// the top button to the distance invite screen.
		if (!houseInfo.isIsAdmin()) {
			findViewById(R.id.invite_tab_layout).setVisibility(View.GONE);
			titleView.setText(R.string.title_home);
			canAddInvite = false;
		} else {
			if (villageInfo.getType() == 0 || villageInfo.getType() == 1) {
				titleView.setText(R.string.title_invite_key_basement);
			}
		}

		InvitePagerAdapter adapter = new InvitePagerAdapter(this, getSupportFragmentManager());
		
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.invite_tab1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.invite_tab2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.top_left_bt:
			finish();
			break;
		case R.id.top_mid_bt:
			if (canAddInvite) {
				Intent intent = new Intent(this, AddInvitedActivity.class);
				intent.putExtra("house", houseInfo);
				intent.putExtra("village", villageInfo);
				startActivityForResult(intent, 12);
			} else {
				Intent intent = new Intent(this, DistanceInviteKeyActivity.class);
				intent.putExtra("house", houseInfo);
				startActivityForResult(intent, 13);
			}
			break;
		}
	}
}
