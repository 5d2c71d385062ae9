/*
 * Field-less singleton log entry that computeResponse writes when KeyLookup finds no key.
 */
package com.dorsario.lock.nfclibrary.controller.apdu;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class ApduNoKeyMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new ApduNoKeyMessage();

	private ApduNoKeyMessage() {
	}
}
