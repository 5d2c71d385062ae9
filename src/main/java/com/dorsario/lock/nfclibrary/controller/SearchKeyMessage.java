/*
 * Field-less singleton log entry that finishOpen passes to NfcStatsReporter for the searchKey
 * state.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class SearchKeyMessage implements NfcStatsReporter.NfcStatsCallback {

	static final NfcStatsReporter.NfcStatsCallback INSTANCE = new SearchKeyMessage();

	private SearchKeyMessage() {
	}
}
