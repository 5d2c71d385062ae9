/*
 * Keeps a static Context for intercom code; null until setContext runs.
 */
package com.dorsario.lock.talk.v700;

import android.content.Context;

/**
 * 对讲模块用的 Context（由 SmarthomeService 启动时设置）
 */
public class utils {
	public static Context ctx = null;

	public static void setContext(Context context) {
		ctx = context;
	}
}
