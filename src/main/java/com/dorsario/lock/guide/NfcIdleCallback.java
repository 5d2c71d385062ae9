/*
 * Declares a stateless NFC stats callback with a private constructor, exposing one shared
 * `instance`.
 */
package com.dorsario.lock.guide;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class NfcIdleCallback implements NfcStatsReporter.NfcStatsCallback {

    static final NfcStatsReporter.NfcStatsCallback instance = new NfcIdleCallback();

    private NfcIdleCallback() {
    }
}
