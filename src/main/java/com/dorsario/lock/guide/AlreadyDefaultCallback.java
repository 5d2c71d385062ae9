/*
 * Declares a stateless NFC stats callback with a private constructor, so the shared `instance` is
 * the only object of the class.
 */
package com.dorsario.lock.guide;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class AlreadyDefaultCallback implements NfcStatsReporter.NfcStatsCallback {

    static final NfcStatsReporter.NfcStatsCallback instance = new AlreadyDefaultCallback();

    private AlreadyDefaultCallback() {
    }
}
