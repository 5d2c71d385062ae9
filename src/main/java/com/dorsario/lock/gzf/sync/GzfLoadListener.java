package com.dorsario.lock.gzf.sync;

/**
 * Told by GzfShareDialog when the records were synced (onDataLoaded) or could not be (onLoadFailed).
 */
public interface GzfLoadListener {

	void onDataLoaded();

	void onLoadFailed();
}
