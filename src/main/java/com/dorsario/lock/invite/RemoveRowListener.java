/*
 * Click handler for one invitation input row. It removes the row from its parent, or, when it is
 * the only row left, has the activity clear the rows instead, so one row always remains.
 */
package com.dorsario.lock.invite;

import android.view.View;
import android.view.ViewGroup;

/**
 * 删掉邀请页上的一行；至少留一行时只清空它。
 */
class RemoveRowListener implements View.OnClickListener {
	private final AddInvitedActivity activity;
	private final View row;

	RemoveRowListener(AddInvitedActivity activity, View row) {
		this.activity = activity;
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		ViewGroup container = (ViewGroup) row.getParent();
		// A row already removed has no parent, so a repeated click on it does nothing.
		if (container == null) {
			return;
		}
		if (container.getChildCount() > 1) {
			container.removeView(row);
		} else {
			activity.clearRows();
		}
	}
}
