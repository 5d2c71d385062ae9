/*
 * Log entry holding the seed string computeResponse builds before checking its 16-character
 * length.
 */
package com.dorsario.lock.nfclibrary.controller.apdu;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class PasswordSeedMessage implements NfcStatsReporter.NfcStatsCallback {

	private final String text;

	PasswordSeedMessage(String text) {
		this.text = text;
	}
}
