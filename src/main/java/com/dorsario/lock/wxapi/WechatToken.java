/*
 * Serializable holder for the access token and openid from a WeChat authorisation, so the pair can
 * travel as one Intent extra.
 */
package com.dorsario.lock.wxapi;

import java.io.Serializable;

/**
 * 微信授权得到的令牌：access_token 与 openid，随 Intent 传给登录和注册界面（"wechat_token"）。
 */
public class WechatToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;
	private String openid;

	public WechatToken(String accessToken, String openId) {
		this.access_token = accessToken;
		this.openid = openId;
	}

	public String getAccessToken() {
		return access_token;
	}

	public String getOpenId() {
		return openid;
	}
}
