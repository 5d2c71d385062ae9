/*
 * Accepts a key invitation by posting to Family/Accept through the shared answer flow, with the
 * accept success text.
 */
package com.dorsario.lock.invite;

import android.content.Context;

import com.dorsario.lock.R;

/**
 * 接受钥匙邀请（Family/Accept）：成功后得到该户的钥匙。
 */
class AcceptKeyTask extends InviteAnswerTask {

	AcceptKeyTask(Context context, ReceiveKeyActivity activity) {
		super(context, activity, "Family/Accept", R.string.invite_accept_success);
	}
}
