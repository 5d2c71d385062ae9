package com.dorsario.lock;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ble.core.HexEncoder;

/**
 * The three pages of DistanceAuthorizeActivity: a one-time authorization, a permanent share and a
 * remote-management share of the lock key, each sent to a phone.
 */
class ContactPagerAdapter extends FragmentPagerAdapter {

	ContactPagerAdapter(DistanceAuthorizeActivity activity, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new AuthorizeTabPage();
		}
		return ShareTabPage.newInstance(position == 1 ? HexEncoder.MODE_PERMANENT : HexEncoder.MODE_REMOTE);
	}

	@Override
	public int getCount() {
		return 3;
	}
}
