/*
 * Log entry holding the found key, written by computeResponse on the path for keys whose type is
 * not 0.
 */
package com.dorsario.lock.nfclibrary.controller.apdu;

import com.dorsario.lock.nfclibrary.ConciseNfcKey;
import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class LiftKeyInfoMessage implements NfcStatsReporter.NfcStatsCallback {

	private final ConciseNfcKey keyInfo;

	LiftKeyInfoMessage(ConciseNfcKey keyInfo) {
		this.keyInfo = keyInfo;
	}
}
