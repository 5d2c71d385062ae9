/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the original
 * state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class OriginalMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new OriginalMessage();

	private OriginalMessage() {
	}
}
