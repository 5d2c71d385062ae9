/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the waiting state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class WaitingMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new WaitingMessage();

	private WaitingMessage() {
	}
}
