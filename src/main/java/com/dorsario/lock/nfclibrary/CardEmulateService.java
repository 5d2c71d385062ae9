/*
 * Answers NFC reader commands by host card emulation. processCommandApdu reports each incoming
 * command, lets the NfcController singleton compute the response, reports that too and returns it.
 * onDeactivated passes the link-loss reason to the same controller to finish the opening.
 */
package com.dorsario.lock.nfclibrary;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.dorsario.component.util.ServiceUtils;
import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorsario.lock.nfclibrary.utils.NfcStatsReporter;

@TargetApi(19)
public final class CardEmulateService extends HostApduService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service if its process is killed.
        return START_STICKY;
    }

    /**
     * 开锁
     */
    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        NfcStatsReporter.report("ApduService", new ApduRequestMessage(commandApdu));
        byte[] responseApdu = NfcController.getInstance().processData(commandApdu);
        NfcStatsReporter.report("ApduService", new ApduResponseMessage(responseApdu));
        return responseApdu;
    }

    /**
     * NFC 连接断开
     */
    @Override
    public void onDeactivated(int i) {
        NfcController.getInstance().finishOpen(this, i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starts the service again through ServiceUtils after it is torn down.
        ServiceUtils.startService(this, new Intent(this, CardEmulateService.class));
    }
}
