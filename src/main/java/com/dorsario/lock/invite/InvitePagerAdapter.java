/*
 * Pager adapter that creates the invitation list pages and stores each new fragment on
 * MyInvitedActivity, which is how InviteHandler reaches them to refresh.
 */
package com.dorsario.lock.invite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 两页：家人邀请和远程邀请；标签栏隐藏时（不能邀请或不是管理员）只有第一页。
 */
class InvitePagerAdapter extends FragmentPagerAdapter {
	private final MyInvitedActivity activity;

	InvitePagerAdapter(MyInvitedActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			// Stored on the activity at creation, so later refresh calls reach this instance.
			activity.normalInviteFragment = new NormalInviteFragment();
			return activity.normalInviteFragment;
		}
		activity.distanceInviteFragment = new DistanceInviteFragment();
		return activity.distanceInviteFragment;
	}

	@Override
	public int getCount() {
		// There are two pages only when the activity may add invites and the village has inviting
		// enabled; otherwise the count is 1 and position 1 is never requested.
		return activity.canAddInvite && activity.villageInfo.isIsInviting() ? 2 : 1;
	}
}
