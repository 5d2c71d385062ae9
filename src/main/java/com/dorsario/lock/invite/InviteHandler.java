/*
 * Handler for message code 2022 that reloads both invitation list pages of MyInvitedActivity;
 * other codes are ignored.
 */
package com.dorsario.lock.invite;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 应用的主 Handler（推送的邀请状态变化发来 2022）：两页邀请记录都重新加载。
 */
@SuppressLint("HandlerLeak")
class InviteHandler extends Handler {
	private final MyInvitedActivity activity;

	InviteHandler(MyInvitedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2022) {
			// Either fragment may be null until InvitePagerAdapter creates it, and the remote one
			// stays null while the pager has a single page.
			if (activity.normalInviteFragment != null) {
				activity.normalInviteFragment.refresh();
			}
			if (activity.distanceInviteFragment != null) {
				activity.distanceInviteFragment.refresh();
			}
		}
	}
}
