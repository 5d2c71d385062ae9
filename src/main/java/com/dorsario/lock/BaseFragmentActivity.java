/*
 * FragmentActivity counterpart of BaseActivity's bitmap-loader handling. On pause each non-null
 * loader is deactivated, paused and flushed; on resume it is unpaused; on destroy it is closed.
 * There are no title-bar, dialog or analytics helpers here.
 */
package com.dorsario.lock;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsario.lock.bitmap.BitmapLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class BaseFragmentActivity extends FragmentActivity {
	private Map<String, Object> attributes = new HashMap<String, Object>();

	private Map<String, BitmapLoader> bitmapLoaders = new HashMap<String, BitmapLoader>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseBitmaps();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each non-null loader is deactivated, paused and flushed, the same steps as BaseActivity.
		Iterator<Entry<String, BitmapLoader>> iter = bitmapLoaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, BitmapLoader> entry = iter
					.next();
			if (entry.getValue() != null) {
				entry.getValue().setActive(false);
				entry.getValue().setPaused(true);
				entry.getValue().flush();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only unpauses; the active flag stays false from onPause.
		Iterator<Entry<String, BitmapLoader>> iter = bitmapLoaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, BitmapLoader> entry = iter
					.next();
			if (entry.getValue() != null) {
				entry.getValue().setPaused(false);
			}
		}
	}

	public void releaseBitmaps() {
		// Closes the loaders but keeps their map entries.
		Iterator<Entry<String, BitmapLoader>> iter = bitmapLoaders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, BitmapLoader> entry = iter
					.next();
			if (entry.getValue() != null) {
				entry.getValue().close();
			}
		}
	}

}
