/*
 * Fetches the logged-in user's balance, writes it into the cached UserInfo and passes the updated
 * object, or null on any failure, to refreshBalance. readBalance and balanceParams are static so
 * the same request and parsing can be reused outside this task.
 */
package com.dorsario.payment;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询用户的可用余额，更新缓存的 UserInfo 后交给 PayConfirmActivity 显示。
 */
class LoadUserTask extends PayApiTask<Void> {

	private final PayConfirmActivity activity;

	LoadUserTask(PayConfirmActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/** 余额接口，PayPhoneLoadUserTask 同样使用 */
	static UserInfo readBalance(HttpResult result) {
		if (result == null || !result.isIsSuccess()) {
			return null;
		}
		// Without a cached UserInfo there is nothing to update, so null is returned even for a
		// successful reply.
		UserInfo info = AppApplication.getInstance().getUserInfo();
		if (info == null) {
			return null;
		}
		try {
			JSONObject js = new JSONObject(result.getData());
			// ValidBalance is read as a double and narrowed to float, then the info is stored back
			// so the new value is cached.
			info.setLM((float) js.getDouble("ValidBalance"));
			AppApplication.getInstance().setUserInfo(info);
		} catch (Exception e) {
			e.printStackTrace();
			// A missing or non-numeric ValidBalance, or data that is not JSON, returns null.
			return null;
		}
		return info;
	}

	static Map<String, Object> balanceParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", AppApplication.getInstance().getLoginUserId());
		return map;
	}

	@Override
	protected HttpResult doInBackground(Void... args) {
		return post("https://api.lockservice.example/UserInfo/GetUserCoin", balanceParams());
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		activity.refreshBalance(readBalance(result));
	}
}
