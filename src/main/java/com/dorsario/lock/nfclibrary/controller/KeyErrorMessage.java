/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the keyError
 * state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class KeyErrorMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new KeyErrorMessage();

	private KeyErrorMessage() {
	}
}
