/*
 * Reads resources like SdkResHandler. After release, init must run again before any getter is
 * called.
 */
package com.dorrafen.micropay.payplugin.res;

/**
 * 作为插件嵌入宿主应用时使用：资源已并入宿主包，从宿主的Context读取；
 * release释放对宿主Context的引用
 */
public class PluginResHandler extends SdkResHandler {

	public void release() {
		context = null;
		resources = null;
	}
}
