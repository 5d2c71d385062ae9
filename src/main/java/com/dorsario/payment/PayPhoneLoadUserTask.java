/*
 * Fetches the balance with LoadUserTask's parameters and reader, so the phone screen queries it
 * the same way. refreshBalance is called in every case, falling back to the app's cached user
 * info.
 */
package com.dorsario.payment;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;

/**
 * 查询用户的可用余额，交给 PayPhoneConfirmActivity；查询失败时用缓存的 UserInfo。
 */
class PayPhoneLoadUserTask extends PayApiTask<Void> {

	private final PayPhoneConfirmActivity activity;

	PayPhoneLoadUserTask(PayPhoneConfirmActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected HttpResult doInBackground(Void... args) {
		return post("https://api.lockservice.example/UserInfo/GetUserCoin", LoadUserTask.balanceParams());
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		// readBalance receives the raw result, which is null when the request failed.
		UserInfo info = LoadUserTask.readBalance(result);
		activity.refreshBalance(info != null ? info : AppApplication.getInstance().getUserInfo());
	}
}
