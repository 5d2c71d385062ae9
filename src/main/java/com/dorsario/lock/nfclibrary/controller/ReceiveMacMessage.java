/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the receiveMac
 * state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class ReceiveMacMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new ReceiveMacMessage();

	private ReceiveMacMessage() {
	}
}
