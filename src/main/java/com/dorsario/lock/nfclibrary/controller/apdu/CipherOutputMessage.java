/*
 * Log entry holding the hex cipher text computeResponse produces for a type-0 key.
 */
package com.dorsario.lock.nfclibrary.controller.apdu;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class CipherOutputMessage implements NfcStatsReporter.NfcStatsCallback {

	private final String text;

	CipherOutputMessage(String text) {
		this.text = text;
	}
}
