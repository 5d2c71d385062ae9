/*
 * Log entry holding the reply bytes processApdu took from the pending queue.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class QueuedResponseMessage implements NfcStatsReporter.NfcStatsCallback {

	private final byte[] bytes;

	QueuedResponseMessage(byte[] bytes) {
		this.bytes = bytes;
	}
}
