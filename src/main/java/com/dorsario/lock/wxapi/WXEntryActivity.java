/*
 * Receives the WeChat SDK callback after an authorisation request. onCreate and onNewIntent hand
 * the incoming intent to the SDK, which then calls onReq or onResp on this activity. The code from
 * a successful SendAuth response is exchanged by an HTTP GET for an access token and openid, which
 * are wrapped in a WechatToken and passed to LoginUi. Every path ends by finishing this activity,
 * with a toast on failure.
 */
package com.dorsario.lock.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsario.lock.R;
import com.dorsario.lock.ui.login.LoginUi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信授权回调：微信把授权结果（code）交给本界面，用 code 换取 access_token 和 openid，
 * 然后打开绑定登录界面（LoginUi，"isBind" 与 "wechat_token"），由用户输入手机号和密码完成登录并绑定微信。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery when the activity is reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests that start in WeChat are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// A cancelled or denied authorisation, or any response that is not SendAuth, goes to the
		// failure branch below.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID"
					+ "&secret=YOUR_WECHAT_APP_SECRET&code=" + ((SendAuth.Resp) resp).code
					+ "&grant_type=authorization_code";
			// HttpUtils is created with a 30000 ms timeout.
			new HttpUtils(30000).send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// getString throws if access_token or openid is missing from the reply, so
						// such a reply is reported as a login failure and LoginUi is not opened.
						JSONObject json = new JSONObject(responseInfo.result);
						WechatToken token = new WechatToken(json.getString("access_token"),
								json.getString("openid"));
						Intent intent = new Intent(WXEntryActivity.this, LoginUi.class);
						intent.putExtra("isBind", true);
						intent.putExtra("wechat_token", token);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(WXEntryActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
					}
					// finish runs after either outcome of the parse, so this activity never stays
					// open behind LoginUi.
					finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(WXEntryActivity.this, R.string.network_failed, Toast.LENGTH_LONG).show();
					finish();
				}
			});
		} else {
			Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
