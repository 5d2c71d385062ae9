/*
 * Declares a stateless NFC stats callback reported when the device lacks host card emulation.
 */
package com.dorsario.lock.guide;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class NoHceCallback implements NfcStatsReporter.NfcStatsCallback {

    static final NfcStatsReporter.NfcStatsCallback instance = new NoHceCallback();

    private NoHceCallback() {
    }
}
