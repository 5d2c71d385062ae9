package com.dorsario.lock;

import android.content.Context;

/**
 * The other version's name for the application: the manifest names AppApplication only, so this is
 * AppApplication under that name (getInstance() is AppApplication's, the one running session).
 */
public class TerminusApplication extends AppApplication {

	public static Context getAppContext() {
		return getInstance().getApplicationContext();
	}
}
