/*
 * Log entry holding the found key, written by computeResponse before building a type-0 seed.
 */
package com.dorsario.lock.nfclibrary.controller.apdu;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class KeyInfoMessage implements NfcStatsReporter.NfcStatsCallback {

	private final ConciseNfcKey keyInfo;

	KeyInfoMessage(ConciseNfcKey keyInfo) {
		this.keyInfo = keyInfo;
	}
}
