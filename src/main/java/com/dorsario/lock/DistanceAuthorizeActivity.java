/*
 * Three-tab key-sharing screen: a ViewPager fed by ContactPagerAdapter, tab labels that switch
 * pages, and an indicator moved by slideTo. Intent extras supply the Bluetooth device, key bean,
 * chip id, key type and admin flag. The title-bar progress button opens the chip's remote list
 * when a device is known, the flag is "01" and the user is logged in. Otherwise it sends the user
 * to LoginUi with request code 11's sibling code 21, and onActivityResult tries again afterwards.
 * Request code 11 returns a picked contact, whose phone number goes to contactCallback.
 */
package com.dorsario.lock;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsario.lock.bean.MyKeyBean;
import com.dorsario.lock.ui.login.LoginUi;

public class DistanceAuthorizeActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView titleView;
	TextView firstTabView;
	TextView secondTabView;
	TextView thirdTabView;
	private View indicatorView;
	private ViewPager viewPager;
	private float currentOffset = 0;
	String keyType;
	AuthorizeTabPage authorizePage;
	ShareTabPage sharePage;
	/**
	 * May be null; a picked number is then dropped.
	 */
	ContactPickListener contactCallback;
	BluetoothDevice device;
	MyKeyBean keyBean;
	String chipId;
	private String isAdmin;

	// 获得手机中的联系人的电话号码
	private String getContactPhone(Cursor cursor) {
		// Returns "" unless HAS_PHONE_NUMBER is above zero and the contact has phone rows. The
		// loop overwrites phoneResult on every row, so the number returned is from the last row.
		int phoneColumn = cursor
				.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(PhoneLookup._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + "=" + contactId, null, null);
			if (phone.moveToFirst()) {
				phoneResult = "";
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone.getColumnIndex(Phone.NUMBER);
					int typeindex = phone.getColumnIndex(Phone.TYPE);
					int phone_type = phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					phoneResult = phoneNumber;
				}
				if (!phone.isClosed()) {
					phone.close();
				}
				return phoneResult;
			}
			phone.close();
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null,
						null, null, null);
				if (cursor.moveToFirst()) {
					String phoneResult = getContactPhone(cursor);
					if (contactCallback != null) {
						contactCallback.onContactPicked(phoneResult);
					}
				}
				cursor.close();
			}
			break;
		}
		// Only the login state is checked, not resultCode, so leaving the login screen by back
		// still opens the list if the user is logged in.
		if (requestCode == 21) {
			if (AppApplication.getInstance2().isLoggedIn()) {
				if (!TextUtils.isEmpty(chipId)) {
					MyRemoteListsActivity.start(this, chipId);
				} else {
					Toast.makeText(this, R.string.empty_chip_id, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	void slideTo(float offset) {
		// Offsets are fractions of the parent width, and fill-after leaves the indicator at its
		// end. For example, slideTo(1/3f) from 0 moves it one third across in 100 ms;
		// currentOffset is updated so the next slide starts there.
		TranslateAnimation slideAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, currentOffset,
				TranslateAnimation.RELATIVE_TO_PARENT, offset,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);

		AnimationSet as = new AnimationSet(true);
		as.addAnimation(slideAnim);
		as.setFillBefore(true);
		as.setFillAfter(true);
		as.setDuration(100);

		indicatorView.startAnimation(as);
		currentOffset = offset;
	}

	private void resizeIndicator() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// 得到当前屏幕的像素比例
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// The indicator is one tab wide (a third of the screen) and a fifth of the screen tall; a
		// 1080 px wide screen gives 360 × 216. The new LayoutParams carries no RelativeLayout
		// rules.
		int screenW = outMetrics.widthPixels;
		int tabW = screenW / 3;
		int indicatorW = screenW / 5;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				tabW, indicatorW);
		indicatorView.setLayoutParams(params);
		indicatorView.invalidate();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.second_tab:
			viewPager.setCurrentItem(1);

			break;
		case R.id.third_tab:
			viewPager.setCurrentItem(2);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.first_tab:
			viewPager.setCurrentItem(0);
			break;
		// The progress area serves as the "my remote" button. With no device nothing happens; with
		// a flag other than "01" only the no-authority toast is shown.
		case R.id.progress:
			// 判断是否可以临时授权
			if (device != null) {
				if ("01".equals(isAdmin)) {
					if (AppApplication.getInstance2().isLoggedIn()) {
						if (!TextUtils.isEmpty(chipId)) {
							MyRemoteListsActivity.start(this, chipId);
						} else {
							Toast.makeText(this, R.string.empty_chip_id,
								Toast.LENGTH_LONG).show();
						}
					} else {
						Intent intent = new Intent(this,
								LoginUi.class);
						startActivityForResult(intent, 21);
						Toast.makeText(DistanceAuthorizeActivity.this,
								getString(R.string.login_first),
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(
							this,
							getString(R.string.message_no_authority),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distance_auth);
		Intent intent = getIntent();
		device = intent.getParcelableExtra("device");
		keyBean = (MyKeyBean) intent.getSerializableExtra("key_bean");
		chipId = intent.getStringExtra("key_bean_chipId");
		keyType = intent.getStringExtra("key_type");
		isAdmin = intent.getStringExtra("is_admin");

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.share_key);
		findViewById(R.id.back).setOnClickListener(this);

		// The progress area is made visible and clickable here so it can act as a labelled button.
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		findViewById(R.id.progress).setOnClickListener(this);
		((TextView) findViewById(R.id.progress_message))
				.setText(R.string.my_remote);

		secondTabView = (TextView) findViewById(R.id.second_tab);
		secondTabView.setOnClickListener(this);
		thirdTabView = (TextView) findViewById(R.id.third_tab);
		thirdTabView.setOnClickListener(this);

		firstTabView = (TextView) findViewById(R.id.first_tab);
		firstTabView.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		indicatorView = findViewById(R.id.indicator_view);

		// The indicator is sized before the adapter and page listener are attached.
		resizeIndicator();

		TabPageListener pageListener = new TabPageListener(this);

		viewPager.setOnPageChangeListener(pageListener);
		ContactPagerAdapter adapter = new ContactPagerAdapter(this,
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);

	}

}
