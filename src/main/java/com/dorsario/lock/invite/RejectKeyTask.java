/*
 * Refuses a key invitation by posting to Family/Refused through the shared answer flow, with the
 * reject success text.
 */
package com.dorsario.lock.invite;

import android.content.Context;

import com.dorsario.lock.R;

/**
 * 拒绝钥匙邀请（Family/Refused）。
 */
class RejectKeyTask extends InviteAnswerTask {

	RejectKeyTask(Context context, ReceiveKeyActivity activity) {
		super(context, activity, "Family/Refused", R.string.invite_reject_success);
	}
}
