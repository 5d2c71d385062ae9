/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the noKey state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class NoKeyMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new NoKeyMessage();

	private NoKeyMessage() {
	}
}
