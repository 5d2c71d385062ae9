/*
 * Log entry holding the reply bytes processApdu computed directly for a synchronous frame.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class ResponseMessage implements NfcStatsReporter.NfcStatsCallback {

	private final byte[] bytes;

	ResponseMessage(byte[] bytes) {
		this.bytes = bytes;
	}
}
