/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework); the share SDK is not served by any
 * registry here. It hands out the platforms by name; none of them has a client to share through.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		if (QQ.NAME.equals(name)) {
			return new QQ(context);
		}
		return new Platform(context, name);
	}
}
