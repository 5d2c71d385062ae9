/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the expire state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class ExpireMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new ExpireMessage();

	private ExpireMessage() {
	}
}
