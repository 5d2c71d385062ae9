package com.dorsario.lock;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of the key list: page 0 the Bluetooth lock keys, page 1 the remote keys. The
 * fragments are kept in KeyListActivity's static fields.
 */
class KeyPagerAdapter extends FragmentPagerAdapter {
	private final KeyListActivity activity;

	KeyPagerAdapter(KeyListActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			KeyListActivity.lockFragment = new LockFragment();
			return KeyListActivity.lockFragment;
		}
		KeyListActivity.remoteFragment = new RemoteFragment();
		return KeyListActivity.remoteFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getString(position == 0 ? R.string.tab_lock_keys : R.string.tab_remote_keys);
	}
}
