/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the success state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class SuccessMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new SuccessMessage();

	private SuccessMessage() {
	}
}
