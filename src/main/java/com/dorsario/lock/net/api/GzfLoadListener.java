package com.dorsario.lock.net.api;

/**
 * Told when a scan has found its devices (onLoadStart: look their housing up) and when the list
 * is ready to be shown (onLoadComplete).
 */
public interface GzfLoadListener {

	void onLoadStart();

	void onLoadComplete();
}
