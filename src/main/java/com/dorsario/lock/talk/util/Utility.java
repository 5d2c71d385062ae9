/*
 * Static helpers. One reports the app's version code and version name from the package manager.
 * The other checks that a string has the form of a dotted IPv4 address with nonzero first and last
 * parts.
 */
package com.dorsario.lock.talk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utility {

	public static String getAppVersion(final Context context) {
		String appVersion;
		PackageManager manager = context.getPackageManager();

		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// The result is the version code, two spaces, then the version name. If the package is
			// not found, the result is an empty string.
			appVersion = info.versionCode + "  " + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "";
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	* 检测ip是否合法
	*/
	public static boolean checkIp(final String ip) {
		if ((null == ip) || (0 >= ip.length())) {
			return false;
		}

		// Dots become dashes before splitting, so dashes also work as separators: "10-0-0-1"
		// passes. Trailing separators yield no extra part, so "1.2.3.4." also has four parts.
		String[] splitString = ip.replace(".", "-").split("-");
		if (4 != splitString.length) {
			return false;
		}

		int[] iph = new int[4];
		try {
			iph[0] = Integer.parseInt(splitString[0]);
			iph[1] = Integer.parseInt(splitString[1]);
			iph[2] = Integer.parseInt(splitString[2]);
			iph[3] = Integer.parseInt(splitString[3]);
		} catch (Exception e) {
			return false;
		}
		if ((0 >= iph[0]) || (255 < iph[0]) || (0 >= iph[3]) || (255 < iph[3])) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			if ((0 > iph[i]) || (255 < iph[i])) {
				return false;
			}
		}
		return true;
	}
}
