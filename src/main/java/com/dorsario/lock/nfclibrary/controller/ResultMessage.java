/*
 * Log entry written at the end of finishOpen, holding the controller, the factor argument and
 * whether the attempt ended in success.
 */
package com.dorsario.lock.nfclibrary.controller;

import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

final class ResultMessage implements NfcStatsReporter.NfcStatsCallback {

    private final NfcController controller;
	private final int slotIndex;
	private final boolean success;

	ResultMessage(NfcController controller, int slotIndex, boolean success) {
        this.controller = controller;
		this.slotIndex = slotIndex;
		this.success = success;
	}

}
