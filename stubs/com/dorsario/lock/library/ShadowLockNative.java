/*
 * Stand-in for the lock library's native library "native-lib" (not in the tree): Utils loads it in
 * its static initializer and takes three keys from it. This Robolectric shadow of Utils, declared
 * for every run in robolectric.properties, skips the load, sets the one other static field as the
 * initializer would, and answers the keys with fixed values of its own (the stand-in lock and
 * reader use what the app computes with them).
 */
package com.dorsario.lock.library;

import com.dorsario.lock.library.util.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = Utils.class, isInAndroidSdk = false)
public class ShadowLockNative {

	@Implementation
	protected static void __staticInitializer__() {
		ReflectionHelpers.setStaticField(Utils.class, "hexChars", "0123456789abcdef".toCharArray());
	}

	@Implementation
	protected static String getBlueRemoteKey(String str) {
		return "0F1E2D3C4B5A6978";
	}

	@Implementation
	protected static String getTotpSeed() {
		return "3132333435363738393031323334353637383930";
	}

	@Implementation
	protected static String getAESHexString() {
		return "00112233445566778899AABBCCDDEEFF";
	}
}
