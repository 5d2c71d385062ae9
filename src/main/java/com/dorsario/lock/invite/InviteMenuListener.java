/*
 * Handles a pick in the remote invitation's key-type menu. The tapped position selects one of four
 * string resources, and that text is written into the key-type value view of
 * DistanceInviteKeyActivity.
 */
package com.dorsario.lock.invite;

import android.widget.TextView;

import com.dorsario.lock.R;
import com.dorsario.lock.dialog.ChoiceDialog;

/**
 * 远程邀请的钥匙类型菜单：选中的类型显示在"钥匙类型"一行。
 */
class InviteMenuListener implements ChoiceDialog.OnItemClickListener {
	/**
	 * This order must match the menu items in the dialog; a position outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] TYPES = { R.string.timely_key, R.string.failure_immediately_key,
			R.string.forever_key, R.string.once_key };
	private final DistanceInviteKeyActivity activity;

	InviteMenuListener(DistanceInviteKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		((TextView) activity.findViewById(R.id.invite_key_type_value)).setText(TYPES[position]);
	}
}
