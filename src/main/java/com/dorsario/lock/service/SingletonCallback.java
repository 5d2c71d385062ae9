/*
 * Provides one shared NfcStatsCallback object; the private constructor prevents any other
 * instance.
 */
package com.dorsario.lock.service;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class SingletonCallback implements NfcStatsReporter.NfcStatsCallback {

    static final NfcStatsReporter.NfcStatsCallback instance = new SingletonCallback();

    private SingletonCallback(){}
}
