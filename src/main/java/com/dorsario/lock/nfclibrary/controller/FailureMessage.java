/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter when the state is
 * failure.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class FailureMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new FailureMessage();

	private FailureMessage() {
	}
}
