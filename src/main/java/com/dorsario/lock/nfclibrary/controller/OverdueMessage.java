/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the overdue state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class OverdueMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new OverdueMessage();

	private OverdueMessage() {
	}
}
