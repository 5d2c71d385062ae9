/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the hidden state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class HiddenMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new HiddenMessage();

	private HiddenMessage() {
	}
}
