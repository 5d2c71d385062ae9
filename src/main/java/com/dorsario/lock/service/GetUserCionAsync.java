/*
 * Refreshes the logged-in user's coin balance. executeAsy builds parameters for the login user ID
 * and starts the task only when the network check passes. doInBackground sends them to the
 * GetUserCoin endpoint, and doStuffWithResult stores ValidBalance on the app-wide UserInfo.
 */
package com.dorsario.lock.service;

import android.content.Context;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.activity.NewWodeActivity;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.dorsario.lock.net.HttpAsyncTask;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.exception.LockException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserCionAsync extends HttpAsyncTask<Map<String, Object>, String> {

	private Map<String, Object> params = null;
	
	@Override
	public String doInBackground(Map<String, Object>... arg0) {
		String result = null;
		try {
			// Only the first argument is used; with none, or on a LockException, the result string
			// is null.
			if (arg0[0] != null) {
					result = HttpClient.request(mContext, "https://api.lockservice.example/UserInfo/GetUserCoin", arg0[0], null);
			}
		} catch (LockException e) {
			e.printStackTrace();
		}
		return result;
	}

	GetUserCionAsync(TerminusKeyReceive terminusKeyReceive, Context mContext) {
		super(mContext, false);
		this.mContext = mContext;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		// A missing result or error code ends handling with nothing changed.
		if (result == null || result.getErrorCode() == null)
			return;
		// The error code must be a numeric string; zero or above counts as success.
		if (Integer.valueOf(result.getErrorCode()) >= 0) {
			try {
				NewWodeActivity.needsRefresh = true;
				// needsRefresh is already set above, so it stays set even if the data lacks
				// ValidBalance and the JSONException below skips the balance update.
				JSONObject js = new JSONObject(result.getData());
				
				//更新余额
				float coin = (float) js.getDouble("ValidBalance");
				UserInfo info = AppApplication.getInstance().getUserInfo();
				info.setLM(coin);
				AppApplication.getInstance().setUserInfo(info);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void executeAsy() {
		if (isNetConnetcted()){
			params = new HashMap<String, Object>();
			params.put("userid", AppApplication.getInstance().getLoginUserId());
			// The built map replaces the raw one, so only ParamsBuilder's output reaches execute.
			params = ParamsBuilder.build(mContext, params);
			execute(params);
		}
	}
}
