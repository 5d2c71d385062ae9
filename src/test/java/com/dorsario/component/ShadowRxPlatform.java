package com.dorsario.component;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 asks the system class loader for android.os.Build$VERSION; under Robolectric that is
 * the plain android-all jar, whose Build cannot initialise off-device. This makes RxJava read the
 * sandbox's own Build instead (src/test/resources/robolectric.properties declares it for all tests).
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowRxPlatform {

	@Implementation
	protected static ClassLoader getSystemClassLoader() {
		return ShadowRxPlatform.class.getClassLoader();
	}
}
