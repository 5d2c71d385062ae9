package com.dorsario.lock.library;

import com.dorsario.lock.library.util.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the lock library's native "native-lib" (not in the tree): Utils loads it in its
 * static initializer and takes three keys from it. The JVM host has no such library, so the load
 * is skipped, the one other static field is set as the initializer would, and the keys are chosen
 * here (any fixed values: the stand-in lock and reader use what the app computes with them).
 */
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
