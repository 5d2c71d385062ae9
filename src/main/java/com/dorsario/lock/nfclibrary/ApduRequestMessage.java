/*
 * Wraps the bytes of one incoming command APDU so NfcStatsReporter can take them as a
 * NfcStatsCallback.
 */
package com.dorsario.lock.nfclibrary;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class ApduRequestMessage implements NfcStatsReporter.NfcStatsCallback {
    private final byte[] apdu;
    ApduRequestMessage(byte[] apdu) {
        this.apdu = apdu;
    }

}
