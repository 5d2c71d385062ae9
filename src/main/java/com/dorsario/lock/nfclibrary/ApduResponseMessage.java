/*
 * Wraps the bytes of one outgoing response APDU so NfcStatsReporter can take them as a
 * NfcStatsCallback.
 */
package com.dorsario.lock.nfclibrary;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class ApduResponseMessage implements NfcStatsReporter.NfcStatsCallback {
    private final byte[] apdu;
    ApduResponseMessage(byte[] apdu) {
        this.apdu = apdu;
    }

}
