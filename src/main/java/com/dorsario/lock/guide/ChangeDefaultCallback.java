/*
 * Declares a stateless NFC stats callback whose single shared `instance` is reported after the
 * change-default payment prompt is started.
 */
package com.dorsario.lock.guide;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class ChangeDefaultCallback implements NfcStatsReporter.NfcStatsCallback {

    static final NfcStatsReporter.NfcStatsCallback instance = new ChangeDefaultCallback();

    private ChangeDefaultCallback() {
    }
}
