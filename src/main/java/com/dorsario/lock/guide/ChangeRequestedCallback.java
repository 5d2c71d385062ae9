/*
 * Declares a stateless NFC stats callback whose single shared `instance` the fast guide dialog
 * reports after requesting the default-service change.
 */
package com.dorsario.lock.guide;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class ChangeRequestedCallback implements NfcStatsReporter.NfcStatsCallback {

    static final NfcStatsReporter.NfcStatsCallback instance = new ChangeRequestedCallback();

    private ChangeRequestedCallback() {
    }
}
